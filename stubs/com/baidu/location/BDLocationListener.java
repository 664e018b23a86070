// Stand-in for the Baidu location SDK (a location device): hands back the position Android's location gives, called members only.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener interface.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
