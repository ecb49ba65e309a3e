package cn.com.pellaro.sdk.server_interface_addr;

/**
 * 单个服务器接口：接口名与地址
 */
public class ServerInterfaceAddr {
    private String interfaceName;
    private String interfaceAddr;

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterfaceAddr() {
        return interfaceAddr;
    }

    public void setInterfaceAddr(String interfaceAddr) {
        this.interfaceAddr = interfaceAddr;
    }
}
