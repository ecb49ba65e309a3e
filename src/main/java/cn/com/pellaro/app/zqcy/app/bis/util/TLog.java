package cn.com.pellaro.app.zqcy.app.bis.util;

/**
 * 应用壳的日志(即SDK的日志)
 */
public class TLog extends cn.com.pellaro.sdk.core.util.TLog {
}
