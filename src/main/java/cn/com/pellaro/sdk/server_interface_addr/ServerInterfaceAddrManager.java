/*
 * Keeps the process-wide table of server interface addresses, grouped by module. JSON text is
 * parsed into module -> interface name -> ServerInterfaceAddr. initAppInterfaceAddr(String)
 * installs the result at once, while transferJsonToObject returns it for a later
 * initAppInterfaceAddr(Hashtable) or addOrUpdateAppInterfaceAddr. Lookups go through
 * getInterfaceURL, which yields null until a table has been installed. The installed table lives
 * in the single serverInterfaceAddrConfig of the eager singleton.
 */
package cn.com.pellaro.sdk.server_interface_addr;

import cn.com.pellaro.sdk.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.server_interface_addr.exception.AppInerfaceInitErrorException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Comments: 系统接口管理器
 **/
public class ServerInterfaceAddrManager {
    public static final  String SERVER_INTERFACE_KEY="server_interface_key";
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static ServerInterfaceAddrManager ourInstance = new ServerInterfaceAddrManager();
    /**接口配置*/
    private ServerInterfaceAddrConfig serverInterfaceAddrConfig;

    public static ServerInterfaceAddrManager getInstance() {
        return ourInstance;
    }

    private ServerInterfaceAddrManager() {
    }

    /**初始化接口配置*/
    public void initAppInterfaceAddr(String jsonStr) throws AppInerfaceInitErrorException {
        // Expects an array of objects, each mapping a module name to an array of objects that map
        // interface names to URLs. For example,
        // [{"user":[{"login":"/u/login"},{"logout":"/u/logout"}]}] yields user -> {login, logout},
        // each a ServerInterfaceAddr holding that name and URL.
        try {
            Hashtable<String, Hashtable<String, ServerInterfaceAddr>> modle_nameAddrMap = new Hashtable<>();

            //列表，集合数组形式
            JSONArray jsonArray = JSON.parseArray(jsonStr);
            for(int i = 0;i < jsonArray.size(); i ++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                //模块名:接口列表
                //模块名
                Set<Map.Entry<String, Object>> modleName_interList = jsonObject.entrySet();
                for(Map.Entry<String, Object> map : modleName_interList){
                    String modleName = map.getKey();
                    // A module value that is not an array throws ClassCastException here, which
                    // the catch below turns into AppInerfaceInitErrorException.
                    JSONArray interList = (JSONArray) map.getValue();
                    Hashtable<String, ServerInterfaceAddr> name_ServerInterfaceAddr = new Hashtable<>();
                    for(int j = 0; j < interList.size(); j ++){
                        JSONObject interListObjec = (JSONObject) interList.get(j);
                        //接口名:URL
                        Set<Map.Entry<String, Object>> nameAddrSet = interListObjec.entrySet();
                        for(Map.Entry<String, Object> name_Addr : nameAddrSet){
                            ServerInterfaceAddr serverInterfaceAddr = new ServerInterfaceAddr();
                            serverInterfaceAddr.setInterfaceName(name_Addr.getKey());
                            // Values are stored in their string form, so the number 8080 becomes
                            // "8080"; a null value throws and aborts the whole parse.
                            serverInterfaceAddr.setInterfaceAddr(name_Addr.getValue().toString());

                            // A repeated interface name within one module keeps the last value
                            // read.
                            name_ServerInterfaceAddr.put(name_Addr.getKey(), serverInterfaceAddr);
                        }
                    }
                    // A module name that appears again in a later array element replaces the
                    // earlier module's table rather than merging with it.
                    modle_nameAddrMap.put(modleName, name_ServerInterfaceAddr);
                }
            }

            if (modle_nameAddrMap == null) {
                // 接口地址配置初始化错误
                throw new AppInerfaceInitErrorException(BaseApplication.context().getString(R.string.core_app_interface_addr_init_errro));
            } else {
                // The config is replaced only after the whole input has parsed, so a failure
                // leaves the previous table in place.
                serverInterfaceAddrConfig = new ServerInterfaceAddrConfig();
                serverInterfaceAddrConfig.setAddrMap(modle_nameAddrMap);
            }
        } catch (Exception e) {
            // Every failure, including parse and cast errors, surfaces as this checked exception
            // carrying the original message.
            throw new AppInerfaceInitErrorException(e.getMessage());
        }
    }


    /**
     * Uses the same parsing rules as initAppInterfaceAddr(String), but returns the result and
     * leaves the installed table unchanged.
     */
    public Hashtable<String, Hashtable<String, ServerInterfaceAddr>> transferJsonToObject(String jsonStr) throws AppInerfaceInitErrorException{
        Hashtable<String, Hashtable<String, ServerInterfaceAddr>> modle_nameAddrMap = new Hashtable<>();
        try {
            JSONArray jsonArray = JSON.parseArray(jsonStr);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                //模块名:接口列表
                //模块名
                Set<Map.Entry<String, Object>> modleName_interList = jsonObject.entrySet();
                for (Map.Entry<String, Object> map : modleName_interList) {
                    String modleName = map.getKey();
                    JSONArray interList = (JSONArray) map.getValue();
                    Hashtable<String, ServerInterfaceAddr> name_ServerInterfaceAddr = new Hashtable<>();
                    for (int j = 0; j < interList.size(); j++) {
                        JSONObject interListObjec = (JSONObject) interList.get(j);
                        //接口名:URL
                        Set<Map.Entry<String, Object>> nameAddrSet = interListObjec.entrySet();
                        for (Map.Entry<String, Object> name_Addr : nameAddrSet) {
                            ServerInterfaceAddr serverInterfaceAddr = new ServerInterfaceAddr();
                            serverInterfaceAddr.setInterfaceName(name_Addr.getKey());
                            serverInterfaceAddr.setInterfaceAddr(name_Addr.getValue().toString());

                            name_ServerInterfaceAddr.put(name_Addr.getKey(), serverInterfaceAddr);
                        }
                    }
                    modle_nameAddrMap.put(modleName, name_ServerInterfaceAddr);
                }
            }

            if (modle_nameAddrMap == null) {
                // 接口地址配置初始化错误
                throw new AppInerfaceInitErrorException(BaseApplication.context().getString(R.string.core_app_interface_addr_init_errro));
            } else {
                return modle_nameAddrMap;
            }
        } catch (Exception e) {
            throw new AppInerfaceInitErrorException(e.getMessage());
        }
    }
    /**
     * Replaces the whole config; a null argument leaves the new config with an empty table, since
     * setAddrMap ignores null.
     */
    public void initAppInterfaceAddr(Hashtable<String, Hashtable<String, ServerInterfaceAddr>> modle_nameAddrMap){
        serverInterfaceAddrConfig = new ServerInterfaceAddrConfig();
        serverInterfaceAddrConfig.setAddrMap(modle_nameAddrMap);
    }

    /**添加或者修改接口配置*/
    public void addOrUpdateAppInterfaceAddr(Hashtable<String, Hashtable<String, ServerInterfaceAddr>> addOrUpdate_modle_nameAddrMap){
        // Null or empty input changes nothing; without an existing config, the input becomes the
        // table.
        if(addOrUpdate_modle_nameAddrMap!=null&&addOrUpdate_modle_nameAddrMap.size()!=0){
            if(serverInterfaceAddrConfig == null){
                //第一个需要添加的参数
                serverInterfaceAddrConfig = new ServerInterfaceAddrConfig();
                serverInterfaceAddrConfig.setAddrMap(addOrUpdate_modle_nameAddrMap);
            }else{
                //先从原来的获得Hashtable
                Hashtable<String, Hashtable<String, ServerInterfaceAddr>> modle_nameAddrMap = serverInterfaceAddrConfig.getAddrMap();
                //是否为第一次加入
                if(modle_nameAddrMap == null){
                    //第一次加入
                    serverInterfaceAddrConfig.setAddrMap(addOrUpdate_modle_nameAddrMap);
                }else{
                    //将要添加的数据添加到原来的里面去
                    Set<Map.Entry<String, Hashtable<String, ServerInterfaceAddr>>> addOrUpdateEntrySet = addOrUpdate_modle_nameAddrMap.entrySet();
                    // Merging is per interface. For example, existing user -> {login} plus input
                    // user -> {logout} and pay -> {refund} gives user -> {login, logout} and adds
                    // pay. An interface name that is already present is overwritten.
                    for(Map.Entry<String, Hashtable<String, ServerInterfaceAddr>> addOrUpdateMap : addOrUpdateEntrySet){
                        //模块名，下面有很多的接口
                        String addOrUpdateKey = addOrUpdateMap.getKey();
                        Hashtable<String, ServerInterfaceAddr> addOrUpdateValue = addOrUpdateMap.getValue();
                        if(modle_nameAddrMap.containsKey(addOrUpdateKey)){
                            modle_nameAddrMap.get(addOrUpdateKey).putAll(addOrUpdateValue);
                        }else{
                            // A new module's table is stored by reference, so later changes to the
                            // caller's inner table show up here.
                            modle_nameAddrMap.put(addOrUpdateKey,addOrUpdateValue);
                        }
                    }
                }
            }
        }
    }

    /**获取接口配置*/
    public Hashtable<String, Hashtable<String, ServerInterfaceAddr>> getAppInterfaceAddr(){
        // Returns the live table, not a copy, so changes made by the caller alter the installed
        // config.
        return serverInterfaceAddrConfig==null?null:serverInterfaceAddrConfig.getAddrMap();
    }

    /**获取接口地址*/
    public String getInterfaceURL(String moduleName,String interfaceName){
        // Stays null when no config is installed or the module is unknown.
        String interfaceURL=null;
        try {
            if(serverInterfaceAddrConfig!=null){
                Hashtable<String, Hashtable<String, ServerInterfaceAddr>> modleInterfaceMap = serverInterfaceAddrConfig.getAddrMap();
                if(modleInterfaceMap!=null){
                    Hashtable<String, ServerInterfaceAddr> interfacePars = modleInterfaceMap.get(moduleName);
                    if(interfacePars!=null){
                        // An unknown interface name makes get return null, and the resulting
                        // NullPointerException is caught below, so the method returns null in that
                        // case too.
                        interfaceURL=interfacePars.get(interfaceName).getInterfaceAddr();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return interfaceURL;

    }
    private List<ServerInterfaceNetAddr> doGetServerInterfaceNetAddrList(){
        SharedPreferencesUtil.getPreferenceData(BaseApplication.context(), SERVER_INTERFACE_KEY, null);
        List<ServerInterfaceNetAddr> list = null;
        return list;
    }

}
