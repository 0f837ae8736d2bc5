// Stands in for the Wearable data layer's NodeClient (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). The only connected node is the local one: the phone and watch
// apps are one build in one process here.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class NodeClient {
    NodeClient() {
    }

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(Collections.singletonList(LocalDataLayer.LOCAL_NODE));
    }
}
