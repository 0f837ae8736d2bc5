/*
 * Logs each data-layer delivery from the wearable, then walks the changed items and reads the
 * "key" string from those whose URI path is /data-path1. Items of any other event type, such as
 * deletions, are passed over by the TYPE_CHANGED check.
 */
package com.garrefen.translate;

import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;

public class MyWearableListenerService extends WearableListenerService {

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {

        Log.e("App", "Data Received: Mobile App");

        for (DataEvent event : dataEventBuffer) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                // The path must match exactly, including the leading slash.
                if (item.getUri().getPath().equals("/data-path1")) {
                    DataMapItem map = DataMapItem.fromDataItem(item);
                    String value = map.getDataMap().getString("key");

                }
            }
        }
    }
}
