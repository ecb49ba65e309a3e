/*
 * Result of one update check, passed to UpdateCallBack.onChecked: a flag for whether a newer
 * package exists, plus version details that the no-data path leaves null.
 */
package cn.com.pellaro.cbb.appupdate.basic.datatype;

/**
 * @Description: TODO(版本更新信息)
 */
public class UpdateInfo {
    //是否有更新包
    private boolean isHaveUpdate;
    //更新包信息
    private VersionInfo versionInfo;


    /**
     * @return 是否有更新包
     */
    public boolean isHaveUpdate() {
        return isHaveUpdate;
    }


    public void setIsHaveUpdate(boolean isHaveUpdate) {
        this.isHaveUpdate = isHaveUpdate;
    }

    /**
     * @return 更新包信息
     */
    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
