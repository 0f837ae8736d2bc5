// Stands in for the Wearable data layer's MessageClient (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). sendMessage to the local node goes to the app's services
// declared for MESSAGE_RECEIVED with a matching path; any other node is not connected.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class MessageClient {
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;

    private final Context context;

    MessageClient(Context context) {
        this.context = context;
    }

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        if (!LocalDataLayer.LOCAL_NODE.getId().equals(nodeId)) {
            return Tasks.forException(new ApiException(
                    new Status(TARGET_NODE_NOT_CONNECTED, "TARGET_NODE_NOT_CONNECTED")));
        }
        return Tasks.forResult(LocalDataLayer.send(context, path, data));
    }
}
