/*
 * Holds app-wide compile-time constants: webservice base URLs, build and logging flags, media-type
 * and platform labels, project status display strings, screen and button keys, and the free
 * translation word allowance with its time window. The only behaviour is getWebserviceBaseUrl,
 * which returns the development URL constant.
 */
package com.garrefen.translate.Constants;

/**
 * Silences IDE warnings that arise because flags such as DEBUG_LOGGING are fixed at compile time,
 * so conditions on them always evaluate the same way.
 */
@SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
public final class Constants {


    public static final String DT_BASE_URL = "https://account.vendor.example/webservice/";

    public static final boolean DEBUG_BUILD = false;


    // Debug logging options
    public static final Boolean DEBUG_LOGGING = DEBUG_BUILD;

    public static final Boolean INCLUDE_SPEECH_RECOGNITION = true;

    // Always returns WEBSERVICE_BASE_URL_DEVELOPMENT; neither DEBUG_BUILD nor DT_BASE_URL is
    // consulted, so changing those flags does not switch the endpoint.
    public static String getWebserviceBaseUrl() {
        return WEBSERVICE_BASE_URL_DEVELOPMENT;

    }


    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    public static final String TEXT = "text";
    public static final boolean LOG_DEBUG = false;
    public static final String ANDROID = "Android";
    public static final String APPVERSION_URL = "https://account.vendor.example/webservice/";
    // Results are matched on this number, so it must stay distinct from other request codes used
    // in the same activity.
    public static final int REQ_CODE_SECOND_FRAGMENT = 2005;


    // A key name rather than a URL, unlike the development constant below.
    public static final String WEBSERVICE_BASE_URL_PRODUCTION_KEY = "webservice_base_url_production";
    public static final String WEBSERVICE_BASE_URL_DEVELOPMENT = "https://dev.vendor.example/webservice/";

    // Literal display labels for project states and actions; the text itself is the value,
    // including spaces and capitalisation.
    public static final String REQUESTED = "Requested";
    public static final String STATUS_REQUESTED = "Status Requested";
    public static final String PROJECT_IN_PROGRESS = "Project In Progress";
    public static final String PENDING_QUOTE_REQUEST = "Pending Quote Request";
    public static final String APPROVE_NOW = "Approve Now";
    public static final String CHECK_STATUS = "Check Status";
    public static final String AWAITING_APPROVAL = "Awaiting Approval";


  // Snake-case identifiers for screens, buttons and messages, distinct from the display labels
  // above.
  public static final String SHARE_LINK = "share_link";
    public static final String LETS_TALK_ABOUT = "lets_talk_about";
    public static final String BUTTON_FIRST = "button_first";
    public static final String BUTTON_SECOND = "button_second";
    public static final String PAYMENT_RECEIVED = "payment_received";
    public static final String DO_NOT_APPROVE = "do_not_approve";
    public static final String SUBSCRIPTION_PAYMENT_THANKYOU = "subscription_payment";
    public static final String SUBMISSION_RESULT_SCREEN = "submission_result_screen";
    public static final String PLACE_ORDER = "place_order";




    public final static String FREE_TRANSLATION_WORD_LIMIT_KEY = "free_translation_word_limit";
    // Default allowance of free translated words per timeframe.
    public final static int FREE_TRANSLATION_WORD_LIMIT = 5000;
    public final static String FREE_TRANSLATION_WORD_LIMIT_TIMEFRAME_KEY = "free_translation_word_limit_timeframe";
    // 24 * 60 * 60 = 86400 seconds, one day, so the default allowance is 5000 words per day.
    public static final long FREE_TRANSLATION_WORD_LIMIT_TIMEFRAME = 24 * 60 * 60;//(in seconds)

    private final static String WHATSAPP_NUMBER_TO_DISPLAY_KEY = "whatsapp_number_to_display";
    private final static String WHATSAPP_NUMBER_TO_DIAL_KEY = "whatsapp_number_to_dial";
    private final static String CUSTOMER_SUPPORT_NUMBER_TO_DISPLAY_KEY = "customer_support_number_to_display";
    private final static String CUSTOMER_SUPPORT_NUMBER_TO_DIAL_KEY = "customer_support_number_to_dial";
    private final static String CUSTOMER_SUPPORT_EMAIL_KEY = "customer_support_email";
}
