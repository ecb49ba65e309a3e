package cn.com.pellaro.cbb.appupdate.basic.datatype;

/**
 * @Description: 服务器返回的新版本信息（getNewVersion 的 retValue）
 */
public class VersionInfo {
    //版本名称
    private String versionName;
    //更新内容
    private String versionContent;
    //是否强制更新 1为强制
    private int isStrong;
    //整包下载地址
    private String versionSrc;
    //补丁包路径
    private String patchSrc;
    //补丁包下载地址
    private String patchSrcVo;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public void setVersionContent(String versionContent) {
        this.versionContent = versionContent;
    }

    public int getIsStrong() {
        return isStrong;
    }

    public void setIsStrong(int isStrong) {
        this.isStrong = isStrong;
    }

    public String getVersionSrc() {
        return versionSrc;
    }

    public void setVersionSrc(String versionSrc) {
        this.versionSrc = versionSrc;
    }

    public String getPatchSrc() {
        return patchSrc;
    }

    public void setPatchSrc(String patchSrc) {
        this.patchSrc = patchSrc;
    }

    public String getPatchSrcVo() {
        return patchSrcVo;
    }

    public void setPatchSrcVo(String patchSrcVo) {
        this.patchSrcVo = patchSrcVo;
    }
}
