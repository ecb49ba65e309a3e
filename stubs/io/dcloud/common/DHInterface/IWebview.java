// Stands in for DCloud's io.dcloud.common.DHInterface.IWebview (not served): the web view that calls a plug-in.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {
    Activity getActivity();

    Context getContext();

    IFrameView obtainFrameView();

    /** Runs a script in the page (how JSUtil answers a call). */
    void evalJS(String js);
}
