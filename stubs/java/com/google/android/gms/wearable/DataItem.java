// Stands in for the Wearable data layer's DataItem (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). An item put by this process, stored in memory.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    /** wear://<node id>/<path> */
    Uri getUri();

    /** The item's bytes; for a DataMap item, DataMap.toByteArray(). */
    byte[] getData();
}
