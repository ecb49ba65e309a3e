// Stands in for DCloud's io.dcloud.common.DHInterface.IApp (not served): the running web app, which hands system
// events (activity results) to the listeners registered for them.
package io.dcloud.common.DHInterface;

public interface IApp {
    void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);

    void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);
}
