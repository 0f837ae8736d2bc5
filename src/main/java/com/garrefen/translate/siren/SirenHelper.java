/*
 * Backs Siren's version check with the default shared preferences: the time of the last successful
 * check, which decides when the next check is due, and the one version the user chose to skip. It
 * also reads the installed package's version.
 */
package com.garrefen.translate.siren;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

/**
 * Remembers the last check and the skipped version in the default preferences, and reads the
 * installed version.
 */
public class SirenHelper {

    public void setLastVerificationDate(Context context) {
        // commit writes to disk synchronously; Siren calls this from the main thread.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(Constants.PREFERENCES_LAST_CHECK_DATE, System.currentTimeMillis()).commit();
    }

    boolean isCheckDue(Context context, SirenVersionCheckType checkType) {
        // The default of 0 means no check has been stored yet, so the first check is always due.
        long lastCheck = PreferenceManager.getDefaultSharedPreferences(context).getLong(Constants.PREFERENCES_LAST_CHECK_DATE, 0);
        // Example: WEEKLY needs 7 × 86,400,000 = 604,800,000 ms since the last check.
        return System.currentTimeMillis() - lastCheck >= TimeUnit.DAYS.toMillis(checkType.getDays());
    }

    void setVersionSkipped(Context context, String versionName) {
        // Only one version is remembered; skipping another version replaces it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Constants.PREFERENCES_SKIPPED_VERSION, versionName).commit();
    }

    boolean isVersionSkipped(Context context, String versionName) {
        // When nothing is stored, the lookup gives null and equals returns false, so no version
        // counts as skipped.
        return versionName.equals(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(Constants.PREFERENCES_SKIPPED_VERSION, null));
    }

    PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Reads this app's own package; in Siren a NameNotFoundException is caught and reported
        // through onError.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
