// Stands in for the Wearable data layer's CapabilityClient (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). A capability's nodes are the local node when the app's
// resources declare it in the android_wear_capabilities string-array (res/values/wear.xml), else none.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Set;

public class CapabilityClient {
    public static final int FILTER_ALL = 0;
    public static final int FILTER_REACHABLE = 1;

    private final Context context;

    CapabilityClient(Context context) {
        this.context = context;
    }

    public Task<CapabilityInfo> getCapability(final String name, int nodeFilter) {
        final Set<Node> nodes = LocalDataLayer.declaresCapability(context, name)
                ? Collections.singleton(LocalDataLayer.LOCAL_NODE)
                : Collections.<Node>emptySet();
        return Tasks.<CapabilityInfo>forResult(new CapabilityInfo() {
            @Override public String getName() { return name; }
            @Override public Set<Node> getNodes() { return nodes; }
        });
    }
}
