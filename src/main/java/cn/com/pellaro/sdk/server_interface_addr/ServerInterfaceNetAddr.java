package cn.com.pellaro.sdk.server_interface_addr;

/**
 * 从网络获取的接口地址配置项（ServerInterfaceAddrManager 中暂未解析出内容）
 */
public class ServerInterfaceNetAddr {
}
