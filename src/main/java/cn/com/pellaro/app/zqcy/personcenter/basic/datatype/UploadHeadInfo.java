package cn.com.pellaro.app.zqcy.personcenter.basic.datatype;

/**
 * 头像上传结果：服务器保存的头像文件路径
 */
public class UploadHeadInfo {
    private String attachFile;

    public String getAttachFile() {
        return attachFile;
    }

    public void setAttachFile(String attachFile) {
        this.attachFile = attachFile;
    }
}
