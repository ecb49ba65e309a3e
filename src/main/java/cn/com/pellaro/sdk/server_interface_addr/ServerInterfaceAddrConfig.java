/*
 * Holds the address table, mapping module name to a table of interface name to
 * ServerInterfaceAddr.
 */
package cn.com.pellaro.sdk.server_interface_addr;

import java.util.Hashtable;

public class ServerInterfaceAddrConfig {
    /**key：模块名
    * value：服务名——服务URL以及其他数据
    * */
    private Hashtable<String,Hashtable<String , ServerInterfaceAddr>> addrMap=new Hashtable<>();

    public Hashtable<String, Hashtable<String, ServerInterfaceAddr>> getAddrMap() {
        return addrMap;
    }

    /**
     * Null is ignored. Otherwise the top-level entries are replaced by the given ones, while the
     * inner tables are shared, not copied.
     */
    public void setAddrMap(Hashtable<String, Hashtable<String, ServerInterfaceAddr>> addrMap) {
        if(addrMap!=null){
            this.addrMap.clear();
            this.addrMap.putAll(addrMap);
        }
    }
}
