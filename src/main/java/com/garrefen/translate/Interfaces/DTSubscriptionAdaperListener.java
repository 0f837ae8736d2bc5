/*
 * Callback with no arguments that an implementer receives to cancel subscriptions.
 */
package com.garrefen.translate.Interfaces;

public interface DTSubscriptionAdaperListener {
    void onCancelSubscriptions();
}
