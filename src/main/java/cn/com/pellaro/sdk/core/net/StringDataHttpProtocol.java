package cn.com.pellaro.sdk.core.net;

import cn.com.pellaro.sdk.core.net.APIProtocolFrame.RetStatusConst;

/**
 * @ClassName: StringDataHttpProtocol
 * @Description: TODO(纯字符串协议解析：返回内容整体即接口数据，内容为空时为无数据)
 */
public class StringDataHttpProtocol implements HttpProtocolInterface {
    private static final StringDataHttpProtocol instance = new StringDataHttpProtocol();

    public static StringDataHttpProtocol getInstance() {
        return instance;
    }

    @Override
    public APIProtocolFrame<String> getProtocolFrame(String strSuccess, APIProtocolFrame.AccessRet accessRet) {
        APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
        frame.setAccessRet(accessRet);
        if (strSuccess == null || strSuccess.trim().length() == 0) {
            frame.setRetStatus(RetStatusConst.NODATA);
        } else {
            frame.setRetStatus(RetStatusConst.SUCCESS);
            frame.setRetValue(strSuccess);
        }
        return frame;
    }
}
