/*
 * Holds app-wide keys and flags and reads tunable values from Firebase Remote Config.
 * setFirebaseRemoteConfigDefaults installs settings and the bundled XML defaults, then starts a
 * fetch. The static getters read whichever values are active, so until a fetch is activated they
 * return those defaults.
 */
package com.garrefen.translate.util;

import android.app.Activity;

import com.garrefen.translate.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class Constants {

    public static final boolean LOG_DEBUG = false;
    public static final boolean DEBUG_BUILD = false;
    public static final String ANDROID = "Android";

    public static final String TEXT = "text";
    public static final String IMAGE = "image";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final int REQ_CODE_SECOND_FRAGMENT = 2005;

    //Base Urls
    public static final String APPVERSION_URL = "https://account.translator.example";

    public static final String DT_BASE_URL = "https://account.translator.example";
    public static final String WEBSERVICE_BASE_URL_DEVELOPMENT = "https://dev.translator.example/webservice/";
    public static final Boolean INCLUDE_SPEECH_RECOGNITION = true;


    public static final String LETS_TALK_ABOUT = "lets_talk_about";

    public static final String CHECK_STATUS = "Check Status";
    public static final String PENDING_QUOTE_REQUEST = "Pending Quote Request";
    public static final String AWAITING_APPROVAL = "Awaiting Approval";
    public static final String APPROVE_NOW = "Approve Now";
    public static final String PROJECT_IN_PROGRESS = "Project In Progress";
    public static final String STATUS_REQUESTED = "Status Requested";


    public static final String SUBMISSION_RESULT_SCREEN = "submission_result_screen";
    public static final String REQUESTED = "Requested";


    public static final String BUTTON_FIRST = "button_first";
    public static final String BUTTON_SECOND = "button_second";

    public static final String SHARE_LINK = "share_link";
    public static final String DO_NOT_APPROVE = "do_not_approve";

    public static final String PLACE_ORDER = "place_order";
    public static final String PAYMENT_RECEIVED = "payment_received";
    public static final String SUBSCRIPTION_PAYMENT_THANKYOU = "subscription_payment";

    public static final Boolean DEBUG_LOGGING = false;

    /**
     * Parameter names passed unchanged to Remote Config; a name must match a parameter in the
     * defaults or the fetched config, or getString returns an empty string and getLong returns 0.
     */
    private static final String CUSTOMER_SUPPORT_NUMBER_TO_DISPLAY_KEY = "customer_support_number_to_display";
    private static final String CUSTOMER_SUPPORT_NUMBER_TO_DIAL_KEY = "customer_support_number_to_dial";
    private static final String CUSTOMER_SUPPORT_EMAIL_KEY = "customer_support_email";
    private static final String WHATSAPP_NUMBER_TO_DISPLAY_KEY = "whatsapp_number_to_display";
    private static final String WHATSAPP_NUMBER_TO_DIAL_KEY = "whatsapp_number_to_dial";
    public static final String WEBSERVICE_BASE_URL_PRODUCTION_KEY = "webservice_base_url_production";
    public static final String FREE_TRANSLATION_WORD_LIMIT_KEY = "free_translation_word_limit";
    public static final String FREE_TRANSLATION_WORD_LIMIT_TIMEFRAME_KEY = "free_translation_word_limit_timeframe";
    /**
     * Local figures; the getters below read the remote keys and never return these fields.
     */
    public static final int FREE_TRANSLATION_WORD_LIMIT = 5000;
    /**
     * 24 * 60 * 60 = 86400, the number of seconds in one day.
     */
    public static final long FREE_TRANSLATION_WORD_LIMIT_TIMEFRAME = 24 * 60 * 60;

    public static String getCustomerSupportNumberToDisplay() {
        return FirebaseRemoteConfig.getInstance().getString(CUSTOMER_SUPPORT_NUMBER_TO_DISPLAY_KEY);
    }
    public static String getCustomerSupportNumberToDial() {
        return FirebaseRemoteConfig.getInstance().getString(CUSTOMER_SUPPORT_NUMBER_TO_DIAL_KEY);
    }
    public static String getCustomerSupportEmail() {
        return FirebaseRemoteConfig.getInstance().getString(CUSTOMER_SUPPORT_EMAIL_KEY);
    }

    public static String getWhatsappNumberToDisplay() {
        return FirebaseRemoteConfig.getInstance().getString(WHATSAPP_NUMBER_TO_DISPLAY_KEY);
    }
    public static String getWhatsappNumberToDial() {
        return FirebaseRemoteConfig.getInstance().getString(WHATSAPP_NUMBER_TO_DIAL_KEY);
    }
    /**
     * Reads the production key in every build; the development URL above is a separate constant
     * this method never returns.
     */
    public static String getWebserviceBaseUrl() {
        return FirebaseRemoteConfig.getInstance().getString(WEBSERVICE_BASE_URL_PRODUCTION_KEY);
    }
    /**
     * getLong yields a primitive long boxed into Long, so the result is never null, and a missing
     * key gives 0.
     */
    public static Long getFreeTranslationWordLimitTimeframe() {
        return FirebaseRemoteConfig.getInstance().getLong(FREE_TRANSLATION_WORD_LIMIT_TIMEFRAME_KEY);
    }
    public static Long getFreeTranslationWordLimit() {
        return FirebaseRemoteConfig.getInstance().getLong(FREE_TRANSLATION_WORD_LIMIT_KEY);
    }


    /**
     * Settings and defaults are set before the fetch so that lookups made while it is in flight
     * fall back to the XML defaults. Developer mode follows DEBUG_LOGGING, which is false, so the
     * fetch below uses the 12 hour cache.
     */
    public static void setFirebaseRemoteConfigDefaults(Activity activity) {
        final FirebaseRemoteConfig firConfig = FirebaseRemoteConfig.getInstance();
        firConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(Constants.DEBUG_LOGGING)
                .build());
        firConfig.setDefaults(R.xml.remote_config_defaults);
        fetchFirebaseRemoteConfig(activity);
    }

    public static void fetchFirebaseRemoteConfig(Activity activity) {
        final FirebaseRemoteConfig firConfig = FirebaseRemoteConfig.getInstance();
        // cacheExpiration is 12 hours in seconds (12 * 60 * 60), or 0 seconds if the developer is in developer mode
        long cacheExpiration = firConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 12 * 60 * 60;
        // With a 43200 second expiry, a fetch within 12 hours of the last successful one is served
        // from cache. The listener is tied to the activity, so it is removed if the activity stops
        // first, and the fetched values then stay inactive until a later activation.
        firConfig.fetch(cacheExpiration).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // A failed fetch skips activation, leaving the previously active values, or the
                // defaults, in place.
                if (task.isSuccessful()) {
                    // After config data is successfully fetched, it must be activated before newly fetched
                    // values are returned.
                    firConfig.activateFetched();
                }
            }
        });
    }
}
