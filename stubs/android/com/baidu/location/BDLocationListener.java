// Stand-in for com.baidu.location.BDLocationListener of the Baidu Location SDK, which no registry
// serves: receives LocationClient's reports on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
