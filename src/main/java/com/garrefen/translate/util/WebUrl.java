/*
 * Collects the fixed endpoint URLs the app calls and two small string helpers. Web-service URLs
 * join BASE_URL, read once from Constants when the class loads, to a path name with no separator
 * in between. The Google Translation v2 URLs end in '?' so query parameters can be appended
 * straight after them.
 */
package com.garrefen.translate.util;

public final class WebUrl {


    public static final String OCR_APP_ID = "YOUR_OCR_APP_ID";
    public static final String OCR_PASSWORD = "YOUR_OCR_PASSWORD";


    /**
     * Computed once at class initialization; later changes inside Constants do not reach these
     * already-built strings.
     */
    public static final String BASE_URL = Constants.getWebserviceBaseUrl();
    public static final String LOGIN = BASE_URL + "login";
    public static final String SOCIAL_LOGIN = BASE_URL + "social_login_registration";
    public static final String SIGNUP = BASE_URL + "registration";
    public static final String FORGOT_PASSWORD = BASE_URL + "forget_password";
    public static final String CHANGE_PASSWORD = BASE_URL + "changedpassword";
    public static final String GET_PROFILE = BASE_URL + "getprofile";
    public static final String UPDATE_PROFILE = BASE_URL + "updateprofile";
    public static final String INSERT_QUOTE = BASE_URL + "insertQuote";
    public static final String SEND_LINK = BASE_URL + "insertLink";
    public static final String LIVE_HELP = BASE_URL + "create_ticket";
    /**
     * Points at the same path as INSERT_QUOTE.
     */
    public static final String GUEST_PLACE_ORDER = BASE_URL + "insertQuote";
    public static final String get_token = BASE_URL + "generateToken";
    public static final String send_payment_details = BASE_URL + "makePaypalPayment";
    public static final String GET_WORD_FILE_TEXT_COUNT = BASE_URL + "getWordFileText";
    public static final String GET_WORD_FILE_EXCEL_COUNT = BASE_URL + "countWordOfExcel";
    public static final String CALCULATE_WORD_RATE = BASE_URL + "calculateWordRate";
    public static final String TRACK_MY_PROJECT_LIST = BASE_URL + "getOppLeadList";
    public static final String SEND_STATUS_MAIL = BASE_URL + "sendStatusMail";
    public static final String GET_PROJECT_DETAIL = BASE_URL + "getOppLeadDetail";


    public static final String GOOGLE_TRANSLATE_API_KEY = "YOUR_GOOGLE_TRANSLATE_API_KEY";
    public static final String GOOGLE_TRANSLATE_URL = "https://translation.googleapis.com/language/translate/v2?";
    public static final String GOOGLE_LANGUAGE_DETECT_URL = "https://translation.googleapis.com/language/translate/v2/detect?";

    public static void ShowLog(String msg)
    {
        // Prints to standard output only when Constants.DEBUG_LOGGING is set; otherwise the
        // message is dropped.
        if (Constants.DEBUG_LOGGING)
            System.out.println(msg);
    }

    public static String replaceNull(String value)
    {
        // Null or the text "null" in any case, such as "NULL", becomes "NA"; every other value,
        // including "", comes back unchanged.
        if (value == null || value.equalsIgnoreCase("null") || value.equalsIgnoreCase(null) || value.equalsIgnoreCase("null"))
        {
            return "NA";
        }
        else
        {
            return value;
        }
    }
}
