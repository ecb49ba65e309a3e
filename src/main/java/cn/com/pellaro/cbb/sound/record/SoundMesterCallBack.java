package cn.com.pellaro.cbb.sound.record;

/*
 * 录音控制的接口 1.开始录音 2.暂停录音 3.停止录音 ....
 */
public interface SoundMesterCallBack
{
    /**
     * 初始化sd卡不可写
     */
    void onSdCardUnAvailable();
    
    /**
     * 路径出错
     */
    void onInvalidFilePath(String filePath,String exMessage);
    
    /**
     * 准备录音.....
     */
    void onPrepare();
    
    /**
     * 准备录音异常.....
     */
    void onRecordPrePareException(String filePath,String exMessage);
    
    /**
     * 开始录音
     */
    void onRecordStart();
    
    /**
     * 暂停录音.......
     */
    void onPaused(String outPutPath,long charsInterval);
    
    /**
     * 音频荷载，声波变化...........
     * @param signal
     */
    void onSignalChanged(double signal);
    
    /**
     * 录音进度
     */
    void onRecordProgress(long finishedCharInterval,long totalCharInterval);
    
    /**
     * 录音结束
     * @param fileSize
     */
    void onRecordFinished(String outPutPath,boolean recordSuccess,long charsInterval,long fileSize);
    
    /**
     * 删除录音
     */
    void onDeleted(String message);
    
    /**
     * 取消录音
     */
    void onRecordCancled();
    
    /**
     * 出现异常
     * @param message
     */
    void onRecordException(String outPutPath,String message);
    
    /**
     * 正在合并文件
     */
    void onFileJoining();
    
    /**
     * 合并文件成功
     */
    void onFileJoined();
    
    /**
     * 合并文件失败
     */
    void onFileJoinFailed();
}
