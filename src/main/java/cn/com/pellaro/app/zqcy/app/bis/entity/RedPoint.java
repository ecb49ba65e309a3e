package cn.com.pellaro.app.zqcy.app.bis.entity;

public class RedPoint {
private int questionUnDoneCount;
private int notifyApproveCount;
private int newsUnReadCount;
private int notifyUnReadCount;
private int updateStatus;
private int speakUnReadCount;
    private int didiUnConfirmCount;//滴滴为待确认的 订单数量
    private int workflowApproveCount;//流程审批消息

    public int getQuestionUnDoneCount() {
        return questionUnDoneCount;
    }

    public void setQuestionUnDoneCount(int questionUnDoneCount) {
        this.questionUnDoneCount = questionUnDoneCount;
    }

    public int getNotifyApproveCount() {
        return notifyApproveCount;
    }

    public void setNotifyApproveCount(int notifyApproveCount) {
        this.notifyApproveCount = notifyApproveCount;
    }

    public int getNewsUnReadCount() {
        return newsUnReadCount;
    }

    public void setNewsUnReadCount(int newsUnReadCount) {
        this.newsUnReadCount = newsUnReadCount;
    }

    public int getNotifyUnReadCount() {
        return notifyUnReadCount;
    }

    public void setNotifyUnReadCount(int notifyUnReadCount) {
        this.notifyUnReadCount = notifyUnReadCount;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getSpeakUnReadCount() {
        return speakUnReadCount;
    }

    public void setSpeakUnReadCount(int speakUnReadCount) {
        this.speakUnReadCount = speakUnReadCount;
    }

    public int getDidiUnConfirmCount() {
        return didiUnConfirmCount;
    }
    public void setDidiUnConfirmCount(int didiUnConfirmCount) {
        this.didiUnConfirmCount = didiUnConfirmCount;
    }

    public int getWorkflowApproveCount() {
        return workflowApproveCount;
    }

    public void setWorkflowApproveCount(int workflowApproveCount) {
        this.workflowApproveCount = workflowApproveCount;
    }
}
