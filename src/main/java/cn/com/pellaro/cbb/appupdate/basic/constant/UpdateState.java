/*
 * Lists the update states FREE, UPDATING, PAUSE and FAILED, with no behaviour of its own.
 */
package cn.com.pellaro.cbb.appupdate.basic.constant;

/**
 * @Description: TODO(更新状态)
 */
public enum UpdateState {
    FREE,
    UPDATING,
    PAUSE,
    FAILED
}
