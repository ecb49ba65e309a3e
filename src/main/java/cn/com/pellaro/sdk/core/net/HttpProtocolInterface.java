package cn.com.pellaro.sdk.core.net;

/**
 * @ClassName: HttpProtocolInterface
 * @Description: TODO(网络协议解析回调)
 */
public interface HttpProtocolInterface {
    /**
     * @param strSuccess       需要解析数据{@link String}
     * @param accessRet        协议接口返回状态，是否有缓存{@link APIProtocolFrame.AccessRet}
     * @return {@link APIProtocolFrame} 数据解析完成后返回对象
     * @Title: getProtocolFrame
     * @Description: TODO(网络数据协议解析)
     */
    public APIProtocolFrame getProtocolFrame(String strSuccess, APIProtocolFrame.AccessRet accessRet);

}
