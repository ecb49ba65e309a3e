// Stands in for DCloud's io.dcloud.common.DHInterface.StandardFeature (not served): the base of a JS plug-in; an
// activity result that its app hands on reaches onActivityResult.
package io.dcloud.common.DHInterface;

import android.content.Intent;

public class StandardFeature implements ISysEventListener {

    @Override
    public boolean onExecute(SysEventType type, Object args) {
        if (type == SysEventType.onActivityResult) {
            Object[] result = (Object[]) args;
            onActivityResult((Integer) result[0], (Integer) result[1], (Intent) result[2]);
        }
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
