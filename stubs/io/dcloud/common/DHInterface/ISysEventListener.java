// Stands in for DCloud's io.dcloud.common.DHInterface.ISysEventListener (not served): a listener of system events.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
    enum SysEventType { onActivityResult }

    /** args of onActivityResult: {requestCode, resultCode, data} */
    boolean onExecute(SysEventType type, Object args);
}
