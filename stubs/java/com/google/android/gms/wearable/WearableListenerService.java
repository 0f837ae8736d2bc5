// Stands in for the Wearable data layer's WearableListenerService (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). Here LocalDataLayer creates the app's subclass, attaches
// the application context, and calls onCreate, the callback, then onDestroy.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

public abstract class WearableListenerService extends Service {

    final void attach(Context context) {
        attachBaseContext(context);
    }

    /** Nothing binds here; events are delivered in process. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }

    public void onConnectedNodes(List<Node> connectedNodes) {
    }

    public void onChannelOpened(Channel channel) {
    }

    public void onChannelClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
    }

    public void onChannelOpened(ChannelClient.Channel channel) {
    }

    public void onChannelClosed(ChannelClient.Channel channel, int closeReason, int appSpecificErrorCode) {
    }
}
