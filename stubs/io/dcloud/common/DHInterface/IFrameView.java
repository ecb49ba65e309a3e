// Stands in for DCloud's io.dcloud.common.DHInterface.IFrameView (not served): the frame holding a web view.
package io.dcloud.common.DHInterface;

public interface IFrameView {
    IApp obtainApp();
}
