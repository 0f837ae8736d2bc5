// Stands in for the Wearable data layer's DataMapItem (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). Reads a DataMap back from a data item's bytes.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataMapItem {
    private final Uri uri;
    private final DataMap dataMap;

    private DataMapItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item.getUri(), DataMap.fromByteArray(item.getData()));
    }

    public Uri getUri() {
        return uri;
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
