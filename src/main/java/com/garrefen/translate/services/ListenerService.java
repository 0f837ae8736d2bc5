/*
 * Receives data items from a paired wearable connection and mirrors account and settings values
 * into local user preferences through SPUser. For each changed item on the data path,
 * onDataChanged reads every field from its DataMap and then branches on the DataKey string. Login
 * or profile update stores the full profile, logout clears the session fields, live translation
 * stores one flag, and change language stores the locale. The remaining overrides delegate to the
 * superclass and log peer, channel, node and start events.
 */
package com.garrefen.translate.services;

import com.garrefen.translate.util.SPUser;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;

public class ListenerService extends WearableListenerService {
    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        super.onDataChanged(dataEventBuffer);
        Toast.makeText(this, "Data Recrviec Wear", Toast.LENGTH_SHORT).show();
        Log.e("App", "Data Received: Wear App");
        // Only TYPE_CHANGED events are handled; any other event type is skipped.
        for (DataEvent event : dataEventBuffer) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                // Items under any other path are ignored entirely.
                if (item.getUri().getPath().equals("/data-path")) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    DataMap dataMap = dataMapItem.getDataMap();
                    // Every field is read up front, whatever the key. The branch chosen below
                    // decides which of these values are actually stored.
                    String key = dataMap.getString("DataKey");
                    String nameValue = dataMap.getString("name");
                    String nameFirst = dataMap.getString("firstName");
                    String nameLast = dataMap.getString("LastName");
                    String email = dataMap.getString("emailName");
                    String userId = dataMap.getString("userId");
                    String pictureUrl = dataMap.getString("pictureURl");
                    // Both booleans fall back to false when their key is absent from the map.
                    boolean loginWithUser = dataMap.getBoolean("isLogin", false);
                    boolean liveTranslationOn = dataMap.getBoolean("isLiveTranslationOn", false);
                    String deviceId = dataMap.getString("deviceId");


                    // Login and profile update share one branch, so an update overwrites every
                    // stored profile field with this item's values. Note that is_guest takes the
                    // isLogin value.
                    if (key.equals("LoginData") || key.equals("UpdateProfile")) {
                        SPUser.setValue(this, "name", nameValue);
                        SPUser.setValue(this, "first_name", nameFirst);
                        SPUser.setValue(this, "last_name", nameLast);
                        SPUser.setValue(this, "user_email", email);
                        SPUser.setValue(this, "user_id", userId);
                        SPUser.setValue(this, "user_profile_pic", pictureUrl);
                        SPUser.setBooleanValue(this, "is_guest", loginWithUser);
                        SPUser.setBooleanValue(this, "live_translations", liveTranslationOn);
                        SPUser.setDeviceID(this, "device_id", deviceId);
                        Toast.makeText(this, "Data Saved Login", Toast.LENGTH_SHORT).show();
                    } else if (key.equals("LogoutData")) {
                        // Logout resets the guest flag, the live translation flag, the device id
                        // and the user id. Name, email, first and last name and picture stay
                        // stored.
                        SPUser.setBooleanValue(this, "is_guest", false);
                        SPUser.setBooleanValue(this, "live_translations", false);
                        SPUser.setDeviceID(this, "device_id", "");
                        SPUser.setValue(this, "user_id", "");
                        Toast.makeText(this, "Data Saved Logout", Toast.LENGTH_SHORT).show();
                    } else if (key.equals("LiveTranslationOn")) {
                        // Only the live translation flag is taken from this item. The profile
                        // values read above are not written.
                        SPUser.setBooleanValue(this, "live_translations", liveTranslationOn);
                        Toast.makeText(this, "Data Saved Live Translation", Toast.LENGTH_SHORT).show();
                    } else if (key.equals("ChangeLanguage")) {
                        // appLocale is read only for this key, separately from the fields read
                        // above.
                        String local = dataMap.getString("appLocale");
                        SPUser.setLocaleValue(this, local);
                        Toast.makeText(this, "Data Saved Locale", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This override and the peer, channel and node overrides below add only logging; the
     * superclass call handles each event.
     */
    @Override
    public void onPeerConnected(Node node) {
        super.onPeerConnected(node);
        Log.e("myTag", "onPeerConnected");
    }

    @Override
    public void onPeerDisconnected(Node node) {
        super.onPeerDisconnected(node);
        Log.e("myTag", "onPeerDisconnected");

    }

    @Override
    public void onChannelOpened(Channel channel) {
        super.onChannelOpened(channel);
        Log.e("myTag", "onChannelOpened");

    }

    @Override
    public void onChannelClosed(Channel channel, int i, int i1) {
        super.onChannelClosed(channel, i, i1);
        Log.e("myTag", "onChannelClosed");

    }

    /**
     * Overload taking the ChannelClient channel type, alongside the older Channel overload above.
     * Both log the same message.
     */
    @Override
    public void onChannelOpened(@NonNull ChannelClient.Channel channel) {
        super.onChannelOpened(channel);
        Log.e("myTag", "onChannelOpened");

    }

    @Override
    public void onChannelClosed(@NonNull ChannelClient.Channel channel, int i, int i1) {
        super.onChannelClosed(channel, i, i1);
        Log.e("myTag", "onChannelClosed");

    }

    @Override
    public void onConnectedNodes(List<Node> list) {
        super.onConnectedNodes(list);
        // Logs how many nodes are in the list it receives.
        Log.e("myTag", "onConnectedNodes:" + list.size());

    }


    /**
     * Logs, then returns the superclass start mode unchanged.
     */
    @Override
    public int onStartCommand(Intent intent, int i, int i1) {
        Log.e("myTag", "onStartCommand");
        return super.onStartCommand(intent, i, i1);
    }
}
