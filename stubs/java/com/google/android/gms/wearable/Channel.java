// Stands in for the Wearable data layer's Channel (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). (deprecated form) Nothing opens channels here; the type exists
// for WearableListenerService's callbacks.
package com.google.android.gms.wearable;

public interface Channel {
    String getNodeId();

    String getPath();
}
