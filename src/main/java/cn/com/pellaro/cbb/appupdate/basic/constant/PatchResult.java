/*
 * Outcomes of applying a patch, as reported by the background patch task.
 */
package cn.com.pellaro.cbb.appupdate.basic.constant;

public enum PatchResult {
    SUCCESS,
    FAIL_SING,
    JOIN_ERROR,
    FAIL_GET_SOURCE
}
