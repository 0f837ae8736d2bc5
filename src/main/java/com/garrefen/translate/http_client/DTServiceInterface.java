/*
 * Declares the Retrofit contract for the translation backend. Each endpoint path is a string
 * constant, and each method binds one of them to an HTTP verb, a request encoding and a response
 * model. Most calls are form-encoded POSTs whose @Field names are the server's parameter names.
 * Profile updates and quote uploads are multipart, and the app version and unique id are GETs. The
 * interface can be passed to DTServiceGenerator.createService to obtain a client. Replies decode
 * into WsBasicResponse or a richer Ws* model, except two calls that return a raw ResponseBody.
 */
package com.garrefen.translate.http_client;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface DTServiceInterface {

    /**
     * doSignup posts first and last name, email, password, FCM token, device type, device id and
     * device name here as form fields, and gets a WsBasicResponse.
     */
    String WEBSERVICE_SIGNUP_ENDPOINT = "registration";

    /**
     * doLogin sends email and password with FCM token, device id, device name, app version and
     * device type; as in sign-up, the token field is fcm_token_c.
     */
    String WEBSERVICE_LOGIN_ENDPOINT = "login";

    /**
     * logout sends user_id together with device_id, the same pair checkUserSessionActive sends.
     */
    String WEBSERVICE_LOGOUT_ENDPOINT = "logout";

    /**
     * doForgotPassword sends just the email address.
     */
    String WEBSERVICE_FORGET_PASSWORD_ENDPOINT = "forget_password";

    /**
     * doSocialLogin posts email, name, fbid, googleid and device type. Its token field is named
     * fcmtoken, unlike fcm_token_c in the other login calls.
     */
    String WEBSERVICE_SOCIAL_LOGIN_ENDPOINT = "social_login_registration";

    /**
     * doTrackMyProjects posts email and device type and decodes the reply as
     * WsTrackMyProjectResponse; WEBSERVICE__LIST_ENDPOINT holds the same path.
     */
    String WEBSERVICE_TRACK_MY_PROJECT_LIST_ENDPOINT = "getOppLeadList";

    /**
     * uploadFileWithPartMap posts multipart here. Each map entry becomes a text part named by its
     * key. Each element of the file list becomes its own part and must already carry its form-data
     * name.
     */
    String WEBSERVICE_INSERT_QUOTE_ENDPOINT = "insertQuote";

    String WEBSERVICE_GET_WORD_FILE_TEXT_COUNT_ENDPOINT = "getWordFileText";

    String WEBSERVICE_GET_WORD_FILE_EXCEL_COUNT_ENDPOINT = "countWordOfExcel";


    String WEBSERVICE_SEND_LINK_ENDPOINT = "insertLink";


    String WEBSERVICE_BT_PAYMENT_NONCE_ENDPOINT = "addCreditByUser";

    String WEBSERVICE_BT_CLIENT_TOKEN_ENDPOINT = "generateToken";


    /**
     * The leading slash makes Retrofit resolve this path from the host root and discard any path
     * in the base URL. doFetchAppVersion GETs it and decodes WsAppVersionResponse, whose field is
     * keyed by the package name.
     */
    String WEBSERVICE_APP_VERSION_ENDPOINT = "/assets/config/appversion.json";

    /**
     * doProjectDetails posts quote_id and type, the same two values the push notification puts
     * into its HomeActivity intent.
     */
    String WEBSERVICE_GET_PROJECT_DETAIL_ENDPOINT = "getOppLeadDetail";

    String WEBSERVICE__LIST_ENDPOINT = "getOppLeadList";

    /**
     * doProjectStatusRequest posts the project identifier under the key id, not quote_id, together
     * with type.
     */
    String WEBSERVICE_SEND_STATUS_MAIL_ENDPOINT = "sendStatusMail";


    String WEBSERVICE_GET_TOKEN_ENDPOINT = "generateToken";

    /**
     * doCallpayment posts a total amount, a payment method nonce, billing type, quote_id and type.
     * The amount travels as a String, so its formatting is left to the caller.
     */
    String WEBSERVICE_SEND_PAYMENT_DETAIL_ENDPOINT = "makePaypalPayment";


    /**
     * doCallDiscussQuoteRejectQuote sends a selector field plus quote_id and type. It also carries
     * the discussion fields (how_we_can_improve, query_description), the not-approved checkbox and
     * its other text. Any of these passed as null is omitted.
     */
    String WEBSERVICE_DISCUSS_QUOTE_REJECT_QUOTE_ENDPOINT = "quoteDiscussRejectSubmit";


    /**
     * doGetProfile posts only user_id; the profile comes back untyped in WsBasicResponse.data.
     */
    String WEBSERVICE_GET_PROFILE_ENDPOINT = "getprofile";

    /**
     * Target of doUpdateProfile, the multipart call declared first below.
     */
    String WEBSERVICE_UPDATE_PROFILE_ENDPOINT = "updateprofile";

    /**
     * doChangetPassword posts user_id with the old and new passwords.
     */
    String WEBSERVICE_CHANGE_PASSWORD_ENDPOINT = "changedpassword";


    String WEBSERVICE_CALCULATE_WORD_RATE_ENDPOINT = "calculateWordRate";


    /**
     * doLiveHelp posts contact_id, name, email, subject, details and device type to open a support
     * request.
     */
    String WEBSERVICE_LIVE_HELP_ENDPOINT = "create_ticket";


    /**
     * getTranslatedText sends the text with source and target language, character_count as a
     * String, device_id, unique_user_id, a registration flag and source. WsBasicTranslatedResponse
     * returns the result plus the remaining and daily character counts.
     */
    String WEBSERVICE_GET_TRANSLATED_TEXT_ENDPOINT = "getTranslatedText";

    /**
     * getUniqueId is a parameterless GET whose reply stays a raw ResponseBody, which the caller
     * reads and must close.
     */
    String WEBSERVICE_UNIQUE_ID_FOR_DEVICE_ENDPOINT = "getUniqueIdForDeviceUser";

    /**
     * getPlanList posts user_id and decodes WsPlanResponse.
     */
    String WEBSERVICE_GET_TRANSLATION_PLAN_LIST_ENDPOINT = "getTranslationPlanList";

    /**
     * getUserLatestPlan posts device_id and user_id and shares the WsPlanResponse model with
     * getPlanList.
     */
    String WEBSERVICE_GET_USER_LATEST_PLAN_ENDPOINT = "getUserLatestPlan";

    /**
     * getUserPlanHistory posts user_id; WsDataResponse parses data straight into a list of
     * WsBillingHistoryData rows.
     */
    String WEBSERVICE_GET_USER_PLAN_HISTORY_ENDPOINT = "getUserTransactionHistoryList";

    /**
     * doCallbuySubscriptionPlan posts a token, user_id, plan_id and a pay_with_card value. It also
     * sends card name, number, expiry month and year and cvv, plus device id and name, all as
     * plain form fields.
     */
    String WEBSERVICE_BUY_SUBSCRIPTION_PLAN_ENDPOINT = "buySubscriptionPlan";

    /**
     * getUserSavedCards posts user_id; the cards arrive untyped in WsBasicResponse.data rather
     * than as WsCardData.
     */
    String WEBSERVICE_GET_USER_SAVED_CARDS_ENDPOINT = "getUserSavedCards";

    /**
     * doCallSaveNewCard posts user_id with the card's name, number, expiry month and year and cvv,
     * the same card fields the subscription purchase sends.
     */
    String WEBSERVICE_SAVE_NEW_CARD_ENDPOINT = "saveNewCard";

    /**
     * deleteSavedCard identifies the card by card_id alongside user_id.
     */
    String WEBSERVICE_DELETE_SAVED_CARD_ENDPOINT = "deleteSavedCard";

    /**
     * getUserLoginDeviceHistoryList posts user_id and returns an unparsed ResponseBody, which the
     * caller must read and close.
     */
    String WEBSERVICE_GET_USER_LOGIN_DEVICE_HISTROY_LIST_ENDPOINT = "getUserLoginDeviceHistoryList";

    /**
     * getCancelCurrentPlanSubscription posts user_id, device_id and device_name; despite the get
     * prefix it is a POST.
     */
    String WEBSERVICE_CANCEL_CURRENT_SUBSCRIPTION_PLAN_ENDPOINT = "cancelCurrentPlanSubscription";

    /**
     * checkUserSessionActive posts user_id and device_id and answers with the basic status
     * envelope.
     */
    String WEBSERVICE_CHECK_USER_SESSION_ACTIVE_ENDPOINT = "checkUserSessionActive";

    // Delete Account
    String WEBSERVICE_DELETE_ACCOUNT = "deactivateAccount";


    // App Version API
    @GET(WEBSERVICE_APP_VERSION_ENDPOINT)
    Call<WsAppVersionResponse> doFetchAppVersion();


    /**
     * Each RequestBody becomes a part named by its annotation. imageFile is an unnamed
     * MultipartBody.Part that must carry its own form-data name and file body. A null image is
     * simply left out of the request.
     */
    @Multipart
    @POST( WEBSERVICE_UPDATE_PROFILE_ENDPOINT )
    Call<WsBasicResponse> doUpdateProfile(  @Part("user_id") RequestBody userId,
                                            @Part("name") RequestBody name,
                                            @Part("phone_no") RequestBody phone_no,
                                            @Part("city") RequestBody city,
                                            @Part("state") RequestBody state,
                                            @Part("country") RequestBody country,
                                            @Part("zip_code") RequestBody zip_code,
                                            @Part("email1") RequestBody email1,
                                            @Part("email2") RequestBody email2,
                                            @Part("address") RequestBody address,
                                            @Part MultipartBody.Part imageFile,
                                            @Part("first_name") RequestBody firstName,
                                            @Part("last_name") RequestBody lastName );


    // Login API
    @FormUrlEncoded
    @POST( WEBSERVICE_LOGIN_ENDPOINT )
    Call<WsBasicResponse> doLogin(   @Field("email") String email,
                                     @Field("password") String password,
                                     @Field("fcm_token_c") String fcm_token_c,
                                     @Field("device_id") String device_id,
                                     @Field("device_name") String device_name,
                                     @Field("version") String version,
                                     @Field("device_type_c") String device_type_c );


    // Logout API
    @FormUrlEncoded
    @POST( WEBSERVICE_LOGOUT_ENDPOINT )
    Call<WsBasicResponse> logout(   @Field("user_id") String user_id,
                                    @Field("device_id") String device_id );


    // Sign-Up API
    @FormUrlEncoded
    @POST( WEBSERVICE_SIGNUP_ENDPOINT )
    Call<WsBasicResponse> doSignup(  @Field("first_name") String firstName,
                                     @Field("last_name") String lastName,
                                     @Field("email") String email,
                                     @Field("password") String password,
                                     @Field("fcm_token_c") String fcm_token_c,
                                     @Field("device_type_c") String device_type_c,
                                     @Field("device_id") String device_id,
                                     @Field("device_name") String device_name );


    // Forget Password API
    @FormUrlEncoded
    @POST( WEBSERVICE_FORGET_PASSWORD_ENDPOINT )
    Call<WsBasicResponse> doForgotPassword( @Field("email") String email );


    // Social Login API
    @FormUrlEncoded
    @POST( WEBSERVICE_SOCIAL_LOGIN_ENDPOINT )
    Call<WsBasicResponse> doSocialLogin( @Field("email") String email,
                                         @Field("name") String name,
                                         @Field("fcmtoken") String fcmtoken,
                                         @Field("fbid") String fbid,
                                         @Field("googleid") String googleid,
                                         @Field("device_type_c") String device_type_c );


    // Live Help API
    @FormUrlEncoded
    @POST( WEBSERVICE_LIVE_HELP_ENDPOINT )
    Call<WsBasicResponse> doLiveHelp( @Field("contact_id") String contact_id ,
                                      @Field("name") String name ,
                                      @Field("email") String email,
                                      @Field("subject") String subject,
                                      @Field("details") String details,
                                      @Field("device_type_c") String device_type_c );


    // Get User Profile API
    @FormUrlEncoded
    @POST( WEBSERVICE_GET_PROFILE_ENDPOINT )
    Call<WsBasicResponse> doGetProfile( @Field("user_id") String user_id );


    // Upload Files API
    @Multipart
    @POST( WEBSERVICE_INSERT_QUOTE_ENDPOINT )
    Call<WsBasicResponse> uploadFileWithPartMap( @PartMap Map<String, RequestBody> partMap , @Part List<MultipartBody.Part> files );


    // Get Project List API
    @FormUrlEncoded
    @POST( WEBSERVICE_TRACK_MY_PROJECT_LIST_ENDPOINT )
    Call<WsTrackMyProjectResponse> doTrackMyProjects( @Field("email") String email,
                                                      @Field("device_type_c") String device_type_c );


    // Get Project Details API
    @FormUrlEncoded
    @POST( WEBSERVICE_GET_PROJECT_DETAIL_ENDPOINT )
    Call<WsBasicResponse> doProjectDetails( @Field("quote_id") String quote_id,
                                            @Field("type") String type );


    // Project Status Email Request API
    @FormUrlEncoded
    @POST( WEBSERVICE_SEND_STATUS_MAIL_ENDPOINT )
    Call<WsBasicResponse> doProjectStatusRequest( @Field("id") String id,
                                                  @Field("type") String type );


    // Discuss Quote Reject Quote API
    @FormUrlEncoded
    @POST( WEBSERVICE_DISCUSS_QUOTE_REJECT_QUOTE_ENDPOINT )
    Call<WsBasicResponse> doCallDiscussQuoteRejectQuote( @Field("selector") String selector,
                                                         @Field("quote_id") String quote_id,
                                                         @Field("type") String type,
                                                         @Field("how_we_can_improve") String how_we_can_improve,
                                                         @Field("query_description") String query_description,
                                                         @Field("why_not_approved_checkbox") String why_not_approved_checkbox ,
                                                         @Field("why_not_approved_checkbox_other") String why_not_approved_checkbox_other );


    // Change Password API
    @FormUrlEncoded
    @POST( WEBSERVICE_CHANGE_PASSWORD_ENDPOINT )
    Call<WsBasicResponse> doChangetPassword(    @Field("user_id") String user_id,
                                                @Field("old_password") String old_password,
                                                @Field("new_password") String new_password );


    // Payment API
    @FormUrlEncoded
    @POST( WEBSERVICE_SEND_PAYMENT_DETAIL_ENDPOINT )
    Call<WsBasicResponse> doCallpayment(    @Field("totalAmountPaided") String totalAmountPaided,
                                            @Field("payment_method_nonce") String payment_method_nonce,
                                            @Field("billing_type") String billing_type,
                                            @Field("quote_id") String quote_id,
                                            @Field("type") String type );


    // Translation API
    @FormUrlEncoded
    @POST( WEBSERVICE_GET_TRANSLATED_TEXT_ENDPOINT )
    Call<WsBasicTranslatedResponse> getTranslatedText( @Field("device_id") String device_id,
                                                       @Field("unique_user_id") String unique_user_id,
                                                       @Field("text") String text,
                                                       @Field("target_language") String target_language,
                                                       @Field("character_count") String character_count,
                                                       @Field("source_language") String source_language,
                                                       @Field("is_user_registered") String is_user_registered,
                                                       @Field("source") String source );


    // Get Unique Id for device API
    @GET( WEBSERVICE_UNIQUE_ID_FOR_DEVICE_ENDPOINT )
    Call<ResponseBody> getUniqueId();


    // Get Translation Plan List API
    @FormUrlEncoded
    @POST( WEBSERVICE_GET_TRANSLATION_PLAN_LIST_ENDPOINT )
    Call<WsPlanResponse> getPlanList( @Field("user_id") String user_id );


    // Get User Latest Plan API
    @FormUrlEncoded
    @POST( WEBSERVICE_GET_USER_LATEST_PLAN_ENDPOINT )
    Call<WsPlanResponse> getUserLatestPlan(  @Field("device_id") String device_id,
                                             @Field("user_id") String user_id );


    // Get User Transaction History API
    @FormUrlEncoded
    @POST( WEBSERVICE_GET_USER_PLAN_HISTORY_ENDPOINT )
    Call<WsDataResponse> getUserPlanHistory( @Field("user_id") String user_id );


    // Buy Subscription Plan API
    @FormUrlEncoded
    @POST( WEBSERVICE_BUY_SUBSCRIPTION_PLAN_ENDPOINT )
    Call<WsBasicResponse> doCallbuySubscriptionPlan( @Field("token") String token,
                                                     @Field("user_id") String user_id,
                                                     @Field("plan_id") String plan_id,
                                                     @Field("pay_with_card") String pay_with_card,
                                                     @Field("ccname") String ccname,
                                                     @Field("ccno") String ccno,
                                                     @Field("expMo") String expMo,
                                                     @Field("expYr") String expYr,
                                                     @Field("cvv") String cvv,
                                                     @Field("device_id") String device_id,
                                                     @Field("device_name") String device_name );


    // Get User Saved Cards API
    @FormUrlEncoded
    @POST( WEBSERVICE_GET_USER_SAVED_CARDS_ENDPOINT )
    Call<WsBasicResponse> getUserSavedCards( @Field("user_id") String user_id );


    // Save New Card API
    @FormUrlEncoded
    @POST( WEBSERVICE_SAVE_NEW_CARD_ENDPOINT )
    Call<WsBasicResponse> doCallSaveNewCard(    @Field("user_id") String user_id,
                                                @Field("ccname") String ccname,
                                                @Field("ccno") String ccno,
                                                @Field("expMo") String expMo,
                                                @Field("expYr") String expYr,
                                                @Field("cvv") String cvv  );


    // Delete Saved Card API
    @FormUrlEncoded
    @POST( WEBSERVICE_DELETE_SAVED_CARD_ENDPOINT )
    Call<WsBasicResponse> deleteSavedCard( @Field("user_id") String user_id,
                                           @Field("card_id") String card_id  );


    // Cancel Subscription Plan API
    @FormUrlEncoded
    @POST( WEBSERVICE_CANCEL_CURRENT_SUBSCRIPTION_PLAN_ENDPOINT )
    Call<WsBasicResponse> getCancelCurrentPlanSubscription(  @Field("user_id") String user_id,
                                                             @Field("device_id") String device_id,
                                                             @Field("device_name") String device_name );


    // Get User Login Device History List API
    @FormUrlEncoded
    @POST( WEBSERVICE_GET_USER_LOGIN_DEVICE_HISTROY_LIST_ENDPOINT )
    Call<ResponseBody> getUserLoginDeviceHistoryList( @Field("user_id") String user_id );


    // Check User Session Active API
    @FormUrlEncoded
    @POST( WEBSERVICE_CHECK_USER_SESSION_ACTIVE_ENDPOINT )
    Call<WsBasicResponse> checkUserSessionActive(  @Field("user_id") String user_id,
                                                   @Field("device_id") String device_id );


    // Delete Account API
    @FormUrlEncoded
    @POST( WEBSERVICE_DELETE_ACCOUNT )
    Call<WsBasicResponse> deleteAccount( @Field("user_id") String user_id,
                                         @Field("isDeleted") Boolean isDeleted,
                                         @Field("reason") String reason,
                                         @Field("password") String password );



}
