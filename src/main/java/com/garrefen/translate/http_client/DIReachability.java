/*
 * Tracks, through one process-wide instance, whether the active network is connected or
 * connecting, and announces changes over a local broadcast. startListeningForNetworkChanges seeds
 * the cached flag and registers the callback. Each available or lost event then re-reads the
 * active network and sends an intent carrying the new value only when the flag changes.
 * stopListeningForNetworkChanges unregisters the same callback object, so start and stop calls
 * belong in pairs. The reload-on-reconnection flag is only stored and returned here.
 */
package com.garrefen.translate.http_client;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DIReachability {
  public static String DI_REACHABILITY_CHANGED_EVENT = "di_reachability_changed";
  public static String DI_REACHABILITY_INTERNET_CONNECTED = "internet_connected";

  /**
   * Created lazily by get and shared by every caller afterwards.
   */
  private static DIReachability sReachability;
  private Context mAppContext = null;
  /**
   * Cached last-known state. It stays false until startListeningForNetworkChanges reads the active
   * network.
   */
  private Boolean mNetworkConnected = false;
  private Boolean mReloadUserUponreconnection = false;

  private DIReachability(Context appContext) {
    mAppContext = appContext;
  }

  public static synchronized DIReachability get(Context c) {
    if (sReachability == null) {
      // Only the first caller's context is used, reduced to the application context. Later calls
      // with other contexts get the same instance back.
      sReachability = new DIReachability(c.getApplicationContext());
    }

    return sReachability;
  }

  public Boolean networkConnected() {
    return mNetworkConnected;
  }

  public Boolean getReloadUserUponreconnection() {
    return mReloadUserUponreconnection;
  }

  public void setReloadUserUponreconnection(Boolean reloadUserUponreconnection) {
    mReloadUserUponreconnection = reloadUserUponreconnection;
  }

  public void startListeningForNetworkChanges(Context c) {
    ConnectivityManager connMgr = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connMgr != null) {
      NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
      // Seeds the cache before registering, so the first callback compares against the real
      // current state rather than the false default.
      mNetworkConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
      NetworkRequest builder = new NetworkRequest.Builder().build();
      connMgr.registerNetworkCallback(builder, mNetworkChangeCallback);
    }
  }

  public void stopListeningForNetworkChanges(Context c) {
    ConnectivityManager connMgr = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connMgr != null) connMgr.unregisterNetworkCallback(mNetworkChangeCallback);
  }

  ConnectivityManager.NetworkCallback mNetworkChangeCallback = new ConnectivityManager.NetworkCallback() {
    @Override
    public void onAvailable(@NonNull Network network) {
      onNetworkConnectivityChanged();
    }

    @Override
    public void onLost(@NonNull Network network) {
      onNetworkConnectivityChanged();
    }
  };


  private void onNetworkConnectivityChanged() {
    // Uses the stored application context, because the callbacks receive only a Network and no
    // context.
    ConnectivityManager connMgr = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connMgr != null) {
      NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
      Boolean networkConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
      // Broadcasts only on a change. For example, an onAvailable for a second network while the
      // device is already connected re-reads true, matches the cache and sends nothing.
      if (networkConnected != mNetworkConnected) {
        mNetworkConnected = networkConnected;
        Intent intent = new Intent(DI_REACHABILITY_CHANGED_EVENT);
        intent.putExtra(DI_REACHABILITY_INTERNET_CONNECTED, mNetworkConnected);
        LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(intent);
      }
    }
  }
}
