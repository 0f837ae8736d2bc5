// Stands in for the Wearable data layer's PutDataMapRequest (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). A path and a DataMap to put as a data item.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataMapRequest {
    private final PutDataRequest request;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(PutDataRequest request) {
        this.request = request;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(PutDataRequest.create(path));
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public Uri getUri() {
        return request.getUri();
    }

    public PutDataMapRequest setUrgent() {
        request.setUrgent();
        return this;
    }

    /** Freezes the map's current contents into the request's bytes. */
    public PutDataRequest asPutDataRequest() {
        return request.setData(dataMap.toByteArray());
    }
}
