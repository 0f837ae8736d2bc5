package com.garrefen.translate.siren;

/**
 * {@link ISirenListener} fired on every specific version code detection.
 */
public interface ISirenListener {

    /**
     * Get notified whenever a new version is detected without showing an alert.
     */
    void onDetectNewVersionWithoutAlert(String message);

    /**
     * Get notified whenever the update dialog is shown to the user.
     */
    void onShowUpdateDialog();

    /**
     * Get notified whenever the update dialog is canceled by the user.
     */
    void onCancel();

    /**
     * Get notified whenever the user skips the latest update.
     */
    void onSkipVersion();

    /**
     * Get notified whenever the user initiates the process
     * to update the app via Google Play.
     */
    void onLaunchGooglePlay();

    /**
     * Called when something goes wrong internally.
     */
    void onError(final Exception e);
}
