// Stands in for the Wearable data layer's Node (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). Here the phone and watch apps are one build in one
// process, so the only node is the local one.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();

    boolean isNearby();
}
