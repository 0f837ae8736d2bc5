package com.garrefen.translate.util;

import androidx.core.util.PatternsCompat;

/**
 * Checks of what the user types in the account forms.
 */
public class DTValidations {

    public static boolean isValidEmail(String email) {
        return email != null && PatternsCompat.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least 6 characters and no spaces.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && !password.contains(" ");
    }
}
