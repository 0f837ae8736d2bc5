// Stands in for the Wearable data layer's DataClient (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). putDataItem stores the item as wear://local/<path> and, when
// its bytes changed, delivers it to the app's matching WearableListenerService.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DataClient {
    private final Context context;

    DataClient(Context context) {
        this.context = context;
    }

    public Task<DataItem> putDataItem(PutDataRequest request) {
        return Tasks.forResult(LocalDataLayer.put(context, request));
    }
}
