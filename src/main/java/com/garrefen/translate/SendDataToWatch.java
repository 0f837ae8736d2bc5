package com.garrefen.translate;

import android.content.Context;

import com.garrefen.translate.Pojo.WatchData;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Hands the phone's user, live-translation and language state to the watch app as a data item
 * at "/data-path", under the keys the watch's ListenerService reads.
 */
public class SendDataToWatch {

    private final Context context;

    public SendDataToWatch(Context context) {
        this.context = context;
    }

    public void sendData(WatchData watchData, String dataKey) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/data-path");
        DataMap dataMap = putDataMapRequest.getDataMap();
        dataMap.putString("DataKey", dataKey);
        dataMap.putString("name", watchData.userName);
        dataMap.putString("firstName", watchData.firstName);
        dataMap.putString("LastName", watchData.LastName);
        dataMap.putString("emailName", watchData.emailName);
        dataMap.putString("userId", watchData.userId);
        dataMap.putString("pictureURl", watchData.pictureURl);
        dataMap.putString("deviceId", watchData.deviceId);
        dataMap.putString("appLocale", watchData.appLocale);
        dataMap.putBoolean("isLogin", watchData.isLogin);
        dataMap.putBoolean("isLiveTranslationOn", watchData.isLiveTranslationOn);
        // A changing value makes a send equal to the last one still reach the watch.
        dataMap.putLong("sentAt", System.currentTimeMillis());
        PutDataRequest putDataRequest = putDataMapRequest.asPutDataRequest();
        putDataRequest.setUrgent();
        Wearable.getDataClient(context).putDataItem(putDataRequest);
    }
}
