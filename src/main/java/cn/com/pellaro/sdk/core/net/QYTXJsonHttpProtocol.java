package cn.com.pellaro.sdk.core.net;

import cn.com.pellaro.sdk.core.net.APIProtocolFrame.RetStatusConst;

/**
 * @ClassName: QYTXJsonHttpProtocol
 * @Description: TODO(企业服务器协议解析：返回内容为“状态号||数据”，状态号见 {@link RetStatusConst}；
 * 成功(100)时数据为接口返回值(多为JSON)，其他状态时数据为服务器的提示信息，同时放入errMessage与extraData)
 */
public class QYTXJsonHttpProtocol implements HttpProtocolInterface {
    private static final String SEPARATOR = "||";

    private static final QYTXJsonHttpProtocol instance = new QYTXJsonHttpProtocol();

    public static QYTXJsonHttpProtocol getInstance() {
        return instance;
    }

    @Override
    public APIProtocolFrame<String> getProtocolFrame(String strSuccess, APIProtocolFrame.AccessRet accessRet) {
        APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
        frame.setAccessRet(accessRet);
        int index = strSuccess == null ? -1 : strSuccess.indexOf(SEPARATOR);
        if (index < 0) {
            frame.setRetStatus(RetStatusConst.DATAPRASEERR);
            frame.setErrMessage("数据解析错误");
            return frame;
        }
        String status = strSuccess.substring(0, index).trim();
        String data = strSuccess.substring(index + SEPARATOR.length());
        frame.setRetStatus(status);
        // 错误时提示信息也放在返回值中：部分模块从getRetValue()读取服务器的提示
        frame.setRetValue(data);
        if (!RetStatusConst.SUCCESS.equals(status)) {
            frame.setErrMessage(data);
            frame.setExtraData(data);
        }
        return frame;
    }
}
