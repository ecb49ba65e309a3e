/*
 * Holds one API response as a frame. The frame carries a status string from RetStatusConst, an
 * error message, extra data, whether the data came directly or from the cache, and a typed
 * payload. The constructor reads the generic argument from the subclass's declared superclass so
 * that getClazz can report the payload class. copyFrame lets a typed frame take on the header
 * fields of a String frame.
 */
package cn.com.pellaro.sdk.core.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @ClassName: APIProtocolFrame
 * @Description: TODO(获取接口定义)
 */
public class APIProtocolFrame<T> {
    public enum AccessRet {
        ACCESS_DIRECT, ACCESS_CACHE
    }

    public class RetStatusConst {
        /**
         * 成功
         */
        public static final String SUCCESS = "100";
        /**
         * 无数据
         */
        public static final String NODATA = "101";
        /**
         * 数据库异常
         */
        public static final String DBERROR = "102";
        /**
         * 重新登陆
         */
        public static final String RELOGIN = "103";
        /**
         * 数据解析错误
         */
        public static final String DATAPRASEERR = "998";

        /**
         * 网络不给力
         */
        public static final String NETERROR = "997";

        /**
         * 未知错误
         */
        public static final String UNKNOWNERROR = "999";

    }

    /**
     * Records whether the data came from the network or from the cache; it stays null until
     * setAccessRet is called.
     */
    private AccessRet accessRet;

    // 错误信息
    private String errMessage = "";
    // 接口返回数据
    private T retValue;

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    // 数据访问状态号,状态号参照RetStatusConst
    private String retStatus;
    // 额外数据
    private String extraData;

    // 指定数据模型的Class
    private Class<T> clazz;

    // 构造函数
    @SuppressWarnings("unchecked")
    public APIProtocolFrame() {
        // Only a subclass such as new APIProtocolFrame<Foo>(){} exposes a ParameterizedType
        // superclass, and then clazz becomes Foo.class. A plain new APIProtocolFrame<Foo>() sees
        // Object as its superclass, so the else branch stores Object.class.
        try {
            // 获取实例对象的Type
            Type superClass = getClass().getGenericSuperclass();
            if (superClass instanceof ParameterizedType) {
                ParameterizedType parameterized = ((ParameterizedType) superClass);
                // 获取第0个泛型类型
                clazz = (Class<T>) parameterized.getActualTypeArguments()[0];
            } else {
                clazz = (Class<T>) superClass;
            }
        } catch (Exception e) {
            // If the type argument is itself generic, for example List<Foo>, the cast to Class
            // throws here and clazz is left null.
            e.printStackTrace();
        }
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public T getRetValue() {
        return retValue;
    }

    public void setRetValue(T retValue) {
        this.retValue = retValue;
    }

    public AccessRet getAccessRet() {
        return accessRet;
    }

    public void setAccessRet(AccessRet accessRet) {
        this.accessRet = accessRet;
    }

    public String getRetStatus() {
        return retStatus;
    }

    public void setRetStatus(String retStatus) {
        this.retStatus = retStatus;
    }

    /**
     * 拷贝帧头
     *
     * @param frame 源帧 {@link APIProtocolFrame}
     */
    public void copyFrame(APIProtocolFrame<String> frame) {
        // Copies the four header fields only; retValue and clazz are not touched, so the payload
        // has to be set separately.
        this.setAccessRet(frame.getAccessRet());
        this.setErrMessage(frame.getErrMessage());
        this.setRetStatus(frame.getRetStatus());
        this.setExtraData(frame.getExtraData());
    }

    public Class<T> getClazz() {
        return clazz;
    }
}
