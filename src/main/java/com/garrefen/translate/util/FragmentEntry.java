/*
 * Enumerates named screen entries as plain enum constants, with no fields or behaviour beyond what
 * every enum has.
 */
package com.garrefen.translate.util;

/**
 * Constants keep declaration order, so ordinal() and values() shift if entries are inserted or
 * moved, and any stored ordinal would then name another entry.
 */
public enum FragmentEntry {

    DASHBOARD,
    NOTIFICATION,
    EDIT_PROFILE,
    MY_PROFILE,
    CHANGE_PASSWORD,
    MY_PROJECT,
    INVITE_FRIENDS,
    SETTINGS,
    UPGRADE_SUBSCRIPTIONS,
    TERMS_OF_USE,
    PRIVACY_POLICY,
    LIVE_HELP,
    PROJECT_DETAIL_NOTIFICATION,
    PROJECT_DETAIL_NEW,
    QUOTE_THANKYOU,
    DO_NOT_APPROVE,
    TEXT_TRANSLATIONS,
    ORDER_PLACED,
    ORDER_DETAILS,
    CONTACT_US,
    TrackMyProjectsFragment,
    DISCUSS_QUOTE,
    BILLING_HISTORY,
    ADD_NEW_PAYMENT_METHOD,
    SELECT_CARD_TYPE,
    SELECT_METHOD,
    SUBSCRIPTION_PAYMENT_THANKYOU,
    SUBSCRIPTION_INVOICE,
    DEVICE_HISTORY,
    PAYMENT_METHOD,
    CHANGE_LANGUAGE,
    PROFILE_SETTING,
    ACCESS_CONTROL,
    DELETE_ACCOUNT,
    DEACTIVATE_ACCOUNT,
    FINAL_DELETE_ACCOUNT
}
