// Stands in for the Wearable data layer's MessageEvent (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). A message sent with MessageClient.sendMessage.
package com.google.android.gms.wearable;

public interface MessageEvent {
    int getRequestId();

    String getPath();

    byte[] getData();

    String getSourceNodeId();
}
