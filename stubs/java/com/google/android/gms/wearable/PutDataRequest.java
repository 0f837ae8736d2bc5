// Stands in for the Wearable data layer's PutDataRequest (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). A path and bytes to put as a data item.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    private final Uri uri;
    private byte[] data;
    private boolean urgent;

    private PutDataRequest(Uri uri) {
        this.uri = uri;
    }

    /** The path must begin with a single '/'. */
    public static PutDataRequest create(String path) {
        if (path == null || !path.startsWith("/") || path.startsWith("//")) {
            throw new IllegalArgumentException("An item's path must begin with a single / character");
        }
        return new PutDataRequest(new Uri.Builder().scheme("wear").path(path).build());
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }

    public PutDataRequest setData(byte[] data) {
        this.data = data;
        return this;
    }

    public PutDataRequest setUrgent() {
        urgent = true;
        return this;
    }

    public boolean isUrgent() {
        return urgent;
    }
}
