/*
 * Reports whether the device can do weak biometric authentication and which biometric hardware it
 * advertises. checkBioMetricSupported asks androidx BiometricManager, and biometricType inspects
 * PackageManager system features: on Q and later it tries face, then iris, then fingerprint, while
 * on M through P it checks only fingerprint.
 */
package com.garrefen.translate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.biometric.BiometricManager;

public class BiometricLogin {
    public enum BiometricType {
        FINGERPRINT,
        FACE,
        IRIS,
        NONE
    }

    public Boolean checkBioMetricSupported(Context context){
        BiometricManager biometricManager = BiometricManager.from(context);
        // Only BIOMETRIC_SUCCESS yields true; the listed errors, and any status not listed, all
        // give false.
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                return false;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                return false;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return false;
        }
        return false;

    }
    public BiometricType biometricType(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return BiometricType.NONE;
        }
        PackageManager packageManager = context.getPackageManager();
        // FEATURE_FACE and FEATURE_IRIS exist only from Q on, so earlier versions can report only
        // FINGERPRINT or NONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)) {
                return BiometricType.FACE;
            } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS)) {
                return BiometricType.IRIS;
            } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                return BiometricType.FINGERPRINT;
            } else {
                return BiometricType.NONE;
            }
        } else {
            boolean hasFingerprint = packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
            return hasFingerprint ? BiometricType.FINGERPRINT : BiometricType.NONE;
        }
    }
}
