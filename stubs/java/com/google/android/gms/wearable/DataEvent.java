// Stands in for the Wearable data layer's DataEvent (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). One change to a data item.
package com.google.android.gms.wearable;

public interface DataEvent {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    int getType();

    DataItem getDataItem();
}
