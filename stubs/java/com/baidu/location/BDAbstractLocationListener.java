// Stand-in for the Baidu location SDK's com.baidu.location.BDAbstractLocationListener (not on Maven Central).
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    /**
     * Called on the main thread with each fix the client gets.
     */
    public abstract void onReceiveLocation(BDLocation location);
}
