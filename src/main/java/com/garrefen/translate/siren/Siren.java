/*
 * Checks for a newer version of the app. checkVersion asks SirenHelper whether a check is due,
 * fetches the JSON on a worker thread, then passes the text to handleVersionJson on the main
 * thread. That method reads this package's entry, stores the check time and picks an alert type:
 * from the version name when one is given, otherwise from the version code. A force flag turns the
 * alert type into FORCE, and a skipped version is dropped unless forced. announce then shows a
 * dialog or only notifies the listener. The setters take effect for any result handled after they
 * are called.
 */
package com.garrefen.translate.siren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.garrefen.translate.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's version check: fetches a JSON file {package: {minVersionName, minVersionCode, enable,
 * force}}, compares it with the installed version and announces a newer one by the alert type set
 * for the part of the version that changed.
 */
public class Siren {

    /**
     * One instance per process; the context passed to getInstance is used only by the first call.
     */
    private static Siren instance;

    private final Context context;
    private final SirenHelper sirenHelper = new SirenHelper();
    private ISirenListener sirenListener;
    private SirenAlertType majorUpdateAlertType = SirenAlertType.OPTION;
    private SirenAlertType minorUpdateAlertType = SirenAlertType.OPTION;
    private SirenAlertType revisionUpdateAlertType = SirenAlertType.OPTION;
    private SirenAlertType versionCodeUpdateAlertType = SirenAlertType.OPTION;

    private Siren(Context context) {
        // Keeps the application context so the singleton holds no activity; the activity needed
        // for the dialog is passed with each call instead.
        this.context = context.getApplicationContext();
    }

    public static synchronized Siren getInstance(Context context) {
        if (instance == null) {
            instance = new Siren(context);
        }
        return instance;
    }

    public void setSirenListener(ISirenListener sirenListener) {
        this.sirenListener = sirenListener;
    }

    public void setMajorUpdateAlertType(SirenAlertType type) {
        majorUpdateAlertType = type;
    }

    public void setMinorUpdateAlertType(SirenAlertType type) {
        minorUpdateAlertType = type;
    }

    public void setRevisionUpdateAlertType(SirenAlertType type) {
        revisionUpdateAlertType = type;
    }

    public void setVersionCodeUpdateAlertType(SirenAlertType type) {
        versionCodeUpdateAlertType = type;
    }

    public SirenHelper getSirenHelper() {
        return sirenHelper;
    }

    public void checkVersion(Activity activity, SirenVersionCheckType checkType, String url) {
        // Returns without any network call when the last stored check is newer than the check
        // type's number of days. With IMMEDIATELY the limit is 0 ms, so every call is due.
        if (!sirenHelper.isCheckDue(context, checkType)) {
            return;
        }
        // The network read runs on a worker thread, because Android forbids network access on the
        // main thread. The dialog and listener callbacks are posted back to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String json = fetch(url);
                mainHandler.post(() -> handleVersionJson(activity, json));
            } catch (Exception e) {
                // A failed fetch stores no check time, so the next checkVersion call tries again.
                mainHandler.post(() -> {
                    if (sirenListener != null) sirenListener.onError(e);
                });
            }
        }).start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // HttpURLConnection's getInputStream throws for HTTP error statuses, and that exception
        // reaches onError.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void handleVersionJson(Activity activity, String json) {
        try {
            // getJSONObject throws when the file has no entry for this package; the catch reports
            // that through onError, and no check time is stored.
            JSONObject versionInfo = new JSONObject(json).getJSONObject(context.getPackageName());
            // The check time is stored before the enable flag is read, so a disabled check also
            // waits for the next due time.
            sirenHelper.setLastVerificationDate(context);
            // A missing enable key counts as enabled.
            if (!versionInfo.optBoolean(Constants.JSON_ENABLE_VERSION_CHECK, true)) {
                return;
            }
            PackageInfo packageInfo = sirenHelper.getPackageInfo(context);
            SirenAlertType alertType = null;
            String newVersion = versionInfo.optString(Constants.JSON_MIN_VERSION_NAME, "");
            // A non-empty version name takes priority; the version code is compared only when no
            // name is given.
            if (!newVersion.isEmpty()) {
                alertType = alertTypeForVersionName(newVersion, packageInfo.versionName);
            } else if (versionInfo.optInt(Constants.JSON_MIN_VERSION_CODE, 0) > packageInfo.versionCode) {
                // Here the code key is known to exist, because optInt returned a value above the
                // installed code.
                newVersion = String.valueOf(versionInfo.getInt(Constants.JSON_MIN_VERSION_CODE));
                alertType = versionCodeUpdateAlertType;
            }
            // The force flag turns any chosen type, NONE included, into FORCE.
            if (alertType != null && versionInfo.optBoolean(Constants.JSON_FORCE_ALERT_TYPE, false)) {
                alertType = SirenAlertType.FORCE;
            }
            // The skip test compares the text exactly: a version name, or a code rendered as
            // digits, as stored by the skip button.
            if (alertType == null || (alertType != SirenAlertType.FORCE && sirenHelper.isVersionSkipped(context, newVersion))) {
                return;
            }
            announce(activity, alertType, newVersion);
        } catch (Exception e) {
            if (sirenListener != null) sirenListener.onError(e);
        }
    }

    /**
     * The alert type of the first part (major, minor, revision) in which the new version is
     * higher, or null when the installed version is as new.
     */
    private SirenAlertType alertTypeForVersionName(String newVersion, String installedVersion) {
        // Example: new "2.1.0" against installed "2.0.5": part 0 is equal, and part 1 is 1 > 0, so
        // the minor alert type is chosen. A missing installed part counts as 0, so "2.1" against
        // "2" is also minor. A part such as "1-beta" makes parseInt throw, and that is reported
        // through onError.
        String[] newParts = newVersion.split("\\.");
        String[] installedParts = installedVersion.split("\\.");
        SirenAlertType[] types = {majorUpdateAlertType, minorUpdateAlertType, revisionUpdateAlertType};
        for (int i = 0; i < Math.min(newParts.length, types.length); i++) {
            int newPart = Integer.parseInt(newParts[i].trim());
            int installedPart = i < installedParts.length ? Integer.parseInt(installedParts[i].trim()) : 0;
            if (newPart != installedPart) {
                // A lower new part means the installed version is newer, so no alert is raised and
                // later parts are not examined.
                return newPart > installedPart ? types[i] : null;
            }
        }
        return null;
    }

    private void announce(Activity activity, SirenAlertType alertType, String newVersion) {
        String message = context.getString(R.string.siren_update_message, newVersion);
        // NONE shows no dialog; the listener alone receives the message.
        if (alertType == SirenAlertType.NONE) {
            if (sirenListener != null) sirenListener.onDetectNewVersionWithoutAlert(message);
            return;
        }
        // Not cancelable, so only a button closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.siren_update_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.siren_update, (dialog, which) -> openGooglePlay(activity));
        // FORCE gets no "next time" button; OPTION and SKIP do.
        if (alertType != SirenAlertType.FORCE) {
            builder.setNegativeButton(R.string.siren_next_time, (dialog, which) -> {
                if (sirenListener != null) sirenListener.onCancel();
            });
        }
        // Only SKIP offers skipping. It stores the version so the skip test in handleVersionJson
        // suppresses that version later.
        if (alertType == SirenAlertType.SKIP) {
            builder.setNeutralButton(R.string.siren_skip_version, (dialog, which) -> {
                sirenHelper.setVersionSkipped(context, newVersion);
                if (sirenListener != null) sirenListener.onSkipVersion();
            });
        }
        builder.show();
        if (sirenListener != null) sirenListener.onShowUpdateDialog();
    }

    private void openGooglePlay(Activity activity) {
        if (sirenListener != null) sirenListener.onLaunchGooglePlay();
        // Tries the Play Store app through the market scheme. If no activity handles that scheme,
        // it falls back to the Play web page.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
