/*
 * Forwards lifecycle events to a Translator.AppLifecycleListener: ON_START calls
 * onMoveToForeground, ON_STOP calls onMoveToBackground, and other events and the onAny pass are
 * ignored. When a MethodCallsLogger is present, each call runs only if the logger approves it;
 * without one, the call runs unconditionally.
 */
package com.garrefen.translate;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class Translator_AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {
  final Translator.AppLifecycleListener mReceiver;

  Translator_AppLifecycleListener_LifecycleAdapter(Translator.AppLifecycleListener receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        mReceiver.onMoveToForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
        mReceiver.onMoveToBackground();
      }
      return;
    }
  }
}
