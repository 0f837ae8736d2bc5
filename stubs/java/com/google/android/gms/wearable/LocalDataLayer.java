// Stands in for the Wearable data layer's delivery inside Google Play services (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). Not a real class: the phone and watch apps
// are one build in one process here, so this keeps the put data items in memory and hands each
// change or message to the WearableListenerService subclasses the app's manifest declares for it,
// matched by action and by the wear://<node>/<path> data URI, on the main looper.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

final class LocalDataLayer {
    static final String DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";
    static final String MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    private static final String TAG = "WearableStandIn";

    static final Node LOCAL_NODE = new Node() {
        @Override public String getId() { return "local"; }
        @Override public String getDisplayName() { return Build.MODEL; }
        @Override public boolean isNearby() { return true; }
        @Override public String toString() { return "Node{local}"; }
    };

    // The stored items belong to one Application instance (a fresh app starts with none).
    private static Context owner;
    private static final Map<Uri, DataItem> items = new HashMap<>();
    private static int nextRequestId = 1;

    private LocalDataLayer() {
    }

    /** Stores the item; if its bytes differ from what was stored, services hear of the change. */
    static DataItem put(Context context, PutDataRequest request) {
        final Context app = context.getApplicationContext();
        final Uri uri = request.getUri().buildUpon().authority(LOCAL_NODE.getId()).build();
        final byte[] data = request.getData() == null ? new byte[0] : request.getData().clone();
        final DataItem item = new DataItem() {
            @Override public Uri getUri() { return uri; }
            @Override public byte[] getData() { return data.clone(); }
            @Override public String toString() { return "DataItem{" + uri + "}"; }
        };
        boolean changed;
        synchronized (LocalDataLayer.class) {
            if (owner != app) {
                owner = app;
                items.clear();
            }
            DataItem old = items.put(uri, item);
            changed = old == null || !Arrays.equals(old.getData(), data);
        }
        if (changed) {
            final DataEvent event = new DataEvent() {
                @Override public int getType() { return TYPE_CHANGED; }
                @Override public DataItem getDataItem() { return item; }
            };
            deliver(app, DATA_CHANGED, uri, service ->
                    service.onDataChanged(new DataEventBuffer(Collections.singletonList(event))));
        }
        return item;
    }

    /** Hands the message to the services declared for it; returns the request id. */
    static int send(Context context, String path, byte[] data) {
        final int requestId;
        synchronized (LocalDataLayer.class) {
            requestId = nextRequestId++;
        }
        final String messagePath = path == null ? "" : path;
        final byte[] bytes = data == null ? new byte[0] : data.clone();
        final MessageEvent event = new MessageEvent() {
            @Override public int getRequestId() { return requestId; }
            @Override public String getPath() { return messagePath; }
            @Override public byte[] getData() { return bytes; }
            @Override public String getSourceNodeId() { return LOCAL_NODE.getId(); }
        };
        Uri uri = new Uri.Builder().scheme("wear").authority(LOCAL_NODE.getId()).path(messagePath).build();
        deliver(context.getApplicationContext(), MESSAGE_RECEIVED, uri, service -> service.onMessageReceived(event));
        return requestId;
    }

    /** Whether the app's res/values declares the capability in android_wear_capabilities. */
    static boolean declaresCapability(Context context, String name) {
        int id = context.getResources().getIdentifier("android_wear_capabilities", "array", context.getPackageName());
        return id != 0 && Arrays.asList(context.getResources().getStringArray(id)).contains(name);
    }

    private static void deliver(final Context app, final String action, final Uri uri,
                                final Consumer<WearableListenerService> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = new Intent(action, uri).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent,
                    PackageManager.GET_META_DATA | PackageManager.GET_RESOLVED_FILTER);
            for (ResolveInfo info : new ArrayList<>(found)) {
                if (info.serviceInfo == null) continue;
                if (info.filter != null && info.filter.match(action, null, uri.getScheme(), uri, null, TAG) < 0) {
                    continue;
                }
                WearableListenerService service;
                try {
                    Class<?> type = Class.forName(info.serviceInfo.name, true, app.getClassLoader());
                    service = (WearableListenerService) type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException | ClassCastException e) {
                    Log.w(TAG, "Cannot start " + info.serviceInfo.name, e);
                    continue;
                }
                service.attach(app);
                service.onCreate();
                try {
                    call.accept(service);
                } finally {
                    service.onDestroy();
                }
            }
        });
    }
}
