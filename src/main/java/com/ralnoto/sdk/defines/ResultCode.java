/*
 * Holds the int codes that SDK code compares against handler messages and results: message codes,
 * login and transparent-transfer results, privilege bits, and several verify and operation result
 * groups. The class has no methods or state. Every member is a public static final int initialised
 * with a literal, so each is a compile-time constant that Java inlines into the classes using it,
 * and changing a value only takes effect where those classes are recompiled. Values repeat across
 * groups: 0x100, 1001 and -2 each appear twice. A number therefore identifies a result only
 * together with the group it was received for.
 */
package com.ralnoto.sdk.defines;

public class ResultCode
{
    public static final int HANDLE_MSG_CODE_GET_VERSION_RESULT = 0x101;
    /**
     * 设置用户名请求结果
     **/
    public static final int HANDLE_MSG_CODE_SET_USER_RESULT = 0x100;
    /**
     * The network, record and datetime pairs follow one step: each SET code is its GET code plus
     * 0x10. For example, GET_NETWORK 0x30 becomes SET_NETWORK 0x40. The user pair (0x90 and 0x100)
     * does not follow this step.
     */
    public static final int HANDLE_MSG_CODE_GET_NETWORK_RESULT = 0x30;
    public static final int HANDLE_MSG_CODE_GET_RECORD_RESULT = 0x50;
    public static final int HANDLE_MSG_CODE_GET_USER_RESULT = 0x90;
    public static final int HANDLE_MSG_CODE_GET_DATETIME_RESULT = 0x70;
    public static final int HANDLE_MSG_CODE_SET_NETWORK_RESULT = 0x40;
    public static final int HANDLE_MSG_CODE_SET_DATETIME_RESULT = 0x80;
    public static final int HANDLE_MSG_CODE_SET_RECORD_RESULT = 0x60;
    /**
     * 0x102 and 0x103 equal RESULT_CODE_PROCESSING and RESULT_CODE_SERVER_CONNECT below. A single
     * switch cannot carry labels from both groups, because Java rejects duplicate case labels at
     * compile time.
     */
    public static final int HANDLE_MSG_CODE_GET_RECORD_FILES = 0x102;
    // 录像文件查询结束
    public static final int HANDLE_MSG_CODE_GET_RECORD_FILES_END = 0x103;
    public static final int HANDLE_MSG_CODE_DOWNLOAD_RECORD_FILES = 0x104;
    // 获取告警提示
    public static final int HANDLE_MSG_CODE_GET_ALARM_PROMPTS_RESULT = 0x105;
    public static final int HANDLE_MSG_CODE_SET_ALARM_PROMPTS_RESULT = 0x106;
    public static final int HANDLE_SHOW_WINDOW_ADD = 0x111;
    /**
     * LOGIN_RESULT_OK and LOGIN_RESULT_FAILED (1 and 0) share their values with PWD_ERROR and
     * USER_NOT_EXIST below. LOGIN_RESULT_LOGIN_FAIL (-102) equals TRANS_REUSLT_CHENNEL_EXIST.
     */
    public static final int LOGIN_RESULT_OK = 1;
    public static final int LOGIN_RESULT_FAILED = 0;
    public static final int LOGIN_RESULT_LOGIN_FAIL = -102;
    /**
     * 新版登录没有找到用户
     **/
    public static final int USER_NOT_EXIST = 0;
    /**
     * 新版登录密码错误
     **/
    public static final int PWD_ERROR = 1;
    /**
     * 新版登录权限值
     **/
    public static final int NO_PRI = 0x2;
    /**
     * NO_PRI, CTRL_PRI, PLAYBACK_PRI and RECEIVE_PRI are distinct single bits (0x2, 0x8, 0x10,
     * 0x20). They can be OR-ed into one mask and tested with &. For example, 0x8 | 0x10 = 0x18
     * carries both the control and playback bits, and 0x18 & 0x20 is 0.
     */
    public static final int CTRL_PRI = 0x8;
    public static final int PLAYBACK_PRI = 0x10;
    public static final int RECEIVE_PRI = 0x20;
    /**
     * 透传操作结果，成功
     **/
    public static final int TRANS_REUSLT_OK = 100;
    /**
     * 透传操作结果，失败，具体参考返回参数
     **/
    public static final int TRANS_REUSLT_FAIL = -101;
    /**
     * 透传错误，参数错误，当前通道有人用
     **/
    public static final int TRANS_REUSLT_CHENNEL_EXIST = -102;
    /**
     * 透传错误，数据大小超出限制
     **/
    public static final int TRANS_REUSLT_DATA_SIZE_LIMIT = -103;
    /**
     * 透传错误，数据错误
     **/
    public static final int TRANS_REUSLT_DATA_BAD = -104;
    /**
     * 透传错误，参数错误，通道号错误
     **/
    public static final int TRANS_REUSLT_CHANNEL_ERR = -105;
    /**
     * 验证结果成功
     **/
    public static final int VERIFY_RESULT_OK = 1001;
    /**
     * 验证结果失败
     **/
    public static final int VERIFY_RESULT_FAIL = 1002;
    /**
     * 操作成功
     **/
    public static final int NV_RESULT_SUCCEED = 1001;
    /**
     * 操作失败
     **/
    public static final int NV_RESULT_FAILED = 2001;
    /**
     * 用户不存在
     **/
    public static final int NV_RESULT_DESC_NO_USER = 1011;
    /**
     * 密码错误
     **/
    public static final int NV_RESULT_DESC_PWD_ERR = 1012;
    /**
     * 权限不足
     **/
    public static final int NV_RESULT_DESC_NO_PRI = 1013;
    /**
     * 时间同步失败
     **/
    public static final int NV_RESULT_DESC_TIME_ERR = 1014;
    /**
     * 密码不符合规则
     **/
    public static final int NV_RESULT_DESC_PWD_FMT_ERR_AP = 1015;
    /**
     * 密码不符合规则
     **/
    public static final int NV_RESULT_DESC_PWD_FMT_ERR_STATION = 1016;
    /**
     * 密码不符合规则
     **/
    public static final int NV_RESULT_DESC_PWD_FMT_ERR = 1017;
    public static final int NV_RESULT_UPDATE_DETERMINE = 1021;
    /**
     * DEV ID ERROR
     **/
    public static final int VERIFY_DEV_ID_ERROR = -2;
    /**
     * 操作成功（公共）
     **/
    public static final int RESULT_CODE_SUCCESS = 0x100;
    /**
     * 操作进行中（公共）
     **/
    public static final int RESULT_CODE_PROCESSING = 0x102;
    /**
     * 已连接，等待服务器处理（公共）
     **/
    public static final int RESULT_CODE_SERVER_CONNECT = 0x103;
    /**
     * 服务器连接失败（公共）
     **/
    public static final int RESULT_CODE_FAIL_SERVER_CONNECT_FAIL = -257;
    /**
     * 通信失败（公共）
     **/
    public static final int RESULT_CODE_FAIL_COMMUNICAT_FAIL = -258;
    /**
     * 权限校验失败（公共）
     **/
    public static final int RESULT_CODE_FAIL_VERIFY_FAILED = -259;
    /**
     * 用户不存在
     **/
    public static final int RESULT_CODE_FAIL_USER_NOEXIST = -260;
    /**
     * 用户或密码错误
     **/
    public static final int RESULT_CODE_FAIL_PWD_ERROR = -261;
    /**
     * 旧版本（公共）
     **/
    public static final int RESULT_CODE_FAIL_OLD_VERSON = -262;
    /**
     * 设备ID错误（公共）
     **/
    public static final int RESULT_CODE_FAIL_ID_ERR = -263;
    /**
     * 密码错误（AP）
     **/
    public static final int RESULT_CODE_FAIL_PWD_ERR_AP = -264;
    /**
     * 密码错误（STATION）
     **/
    public static final int RESULT_CODE_FAIL_PWD_ERR_STATION = -265;
    /**
     * 用户名或密码错误
     **/
    public static final int RESULT_CODE_CODE_FAIL_PWD_ERR = -272;
    /**
     * 用户名为空
     **/
    public static final int RESULE_CODE_FAIL_USER_NULL = -273;
    /**
     * 参数错误
     **/
    public static final int RESULE_CODE_FAIL_PARAM_ERR = -274;
    /**
     * VERIFY_FAILED (-1) has the same value as VERIFY_DES_ERROR.
     * VERIFY_DES_UDPMAKEHOLESUCCEED_NOREPLY (-2) matches VERIFY_DEV_ID_ERROR above, so these
     * verify codes are distinguishable only by the context they arrive in.
     */
    public static final int VERIFY_FAILED = -1;
    /**
     * UDP打洞成功但还未返回结果
     **/
    public static final int VERIFY_DES_UDPMAKEHOLESUCCEED_NOREPLY = -2;
    /**
     * SOCK5连接成功但还未返回结果
     **/
    public static final int VERIFY_DES_SOCK5CONNECTSUCCEED_NOREPLY = -3;
    /**
     * TCP连接成功但还未返回结果
     **/
    public static final int VERIFY_DES_TCPCONNECTSUCCEED_NOREPLY = -4;
    /**
     * SOCK5连接失败,网络连接失败
     **/
    public static final int VERIFY_DES_SOCK5CONNECTFAILED = -5;
    /**
     * TCP连接失败,网络连接失败
     **/
    public static final int VERIFY_DES_TCPCONNECTFAILED = -6;
    /**
     * 验证失败，请确保手机网络正常，或稍后重试
     **/
    public static final int VERIFY_DES_MAKEHOLE_FAILED = -7;
    /**
     * 验证失败，请确保server服务正常
     **/
    public static final int VERIFY_DES_MAKEHOLE_VNNSERVERNOCONNECT = -8;
    /**
     * 超时
     **/
    public static final int VERIFY_DES_MAKEHOLE_TIMEOUT = -9;
    /**
     * Internetconnect失败
     **/
    public static final int VERIFY_DES_MAKEHOLE_INTERNETNOCONNECT = -10;
    /**
     * 验证服务器旧版本
     **/
    public static final int VERIFY_DES_OLD_VERSERON = -11;
    /**
     * Together with the constants above it, the VERIFY_DES group covers every integer from -1 down
     * to -11 exactly once.
     */
    public static final int VERIFY_DES_ERROR = -1;
}
