package com.garrefen.translate.util;

/**
 * Checks an e-mail address.
 */
public class EmailValidator {

    public static boolean isValid(String email) {
        return DTValidations.isValidEmail(email);
    }
}
