package cn.com.pellaro.photogetcbb.avc.support;

/**
 * 取图结果：是否已取到图片及图片文件路径
 */
public class ResultInfo {
    private boolean dealFainished;
    private String filePath;

    public ResultInfo(boolean dealFainished, String filePath) {
        this.dealFainished = dealFainished;
        this.filePath = filePath;
    }

    public boolean isDealFainished() {
        return dealFainished;
    }

    public String getFilePath() {
        return filePath;
    }
}
