// Stands in for the Wearable data layer's ChannelClient (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). Nothing opens channels here; the nested Channel type
// exists for WearableListenerService's callbacks.
package com.google.android.gms.wearable;

public abstract class ChannelClient {
    public interface Channel {
        String getNodeId();

        String getPath();
    }
}
