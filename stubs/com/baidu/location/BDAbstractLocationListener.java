// Stand-in for the Baidu location SDK (a location device): hands back the position Android's location gives, called members only.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's abstract listener.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
