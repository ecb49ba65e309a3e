/*
 * Plain holder of one map from string keys to integer values; the setter keeps the given map
 * itself, not a copy.
 */
package cn.com.pellaro.sdk.event;

import java.util.Map;

public class RedPointRefrashEvent {
    private Map<String, Integer> moduleRefrashList;

    public Map<String, Integer> getModuleRefrashList() {
        return moduleRefrashList;
    }

    public void setModuleRefrashList(Map<String, Integer> moduleRefrashList) {
        this.moduleRefrashList = moduleRefrashList;
    }
}
