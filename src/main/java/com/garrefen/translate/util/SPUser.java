/*
 * Persists user, device and app state in Android SharedPreferences across several named preference
 * files and the default preference file. The "USER" file holds login data, flags and locale, and
 * clear() wipes only that file. FCM token, device data, OCR text and the biometric flags live in
 * their own files, so they outlive a clear(). The phrase book and two recent-language lists are
 * stored as Gson JSON in the default preferences. Recent-language saves read the current list,
 * reorder it and write it back.
 */
package com.garrefen.translate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.Pojo.Phrasebook;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import static android.content.Context.MODE_PRIVATE;

public class SPUser {
    /**
     * Key names: these string values are what sits on disk, so changing one leaves data already
     * saved under the old key unreadable.
     */
    public static final String FIRST_NAME = "first_name";
    public static final String LIMIT_EXCEEDED_ERROR = "limit_exceeded_error";
    public static final String PER_DAY_LIMIT_COUNT = "per_day_characters_limit_count";
    public static final String SUBSCRIPTION_PLAN_NAME = "subscription_plan_name";
    public static final String PLAN_START_DATE = "plan_start_date";
    public static final String PLAN_END_DATE = "plan_end_date";
    public static final String LIVE_TRANSLATION = "live_translations";
    public static final String REMAINING_TEXT_COUNT = "remaining_text_count";
    public static final String LAST_NAME = "last_name";
    public static final String NAME = "name";
    public static final String USER_EMAIL = "user_email";
    public static final String PASSWORD = "password";
    public static final String USER_PROFILE_PIC = "user_profile_pic";
    public static final String USER_ID = "user_id";
    public static final String IS_FIRSTTIME = "is_first_time";
    public static final String IS_BIOMETERIC = "IS_BIOMETERIC";
    public static final String IsBioShown = "IsBioShown";
    public static final String IS_FACEBOOK_FIRSTTIME = "is_facebook_first_time";
    public static final String IS_FACEBOOK_USER = "is_facebook_user";
    public static final String IS_GUEST = "is_guest";
    public static final String LOCALE = "locale";
    public static final String FCMToken = "FCMToken";
    public static final String DEVICE_ID = "device_id";
    public static final String APP_VERSION_JSON = "appVersionJSON";
    public static final String TEXT_OCR = "ocr_txt";
    public static final String CURRENT_TRANSLATION_TYPE = "current_translation_type";

    public static final String SOURCE_LANG = "source_language";
    public static final String SOURCE_LANG_TEMP = "source_language_temp";
    public static final String SOURCE_LANG_CODE_TEMP = "source_language_code_temp";
    public static final String SOURCE_LANG_CODE = "source_language_code";
    public static final String SOURCE_LANG_SPEECH = "source_language_speech";

    public static final String TRANSLATE_LANG = "translate_language";
    public static final String TRANSLATE_LANG_TEMP = "translate_language_temp";
    /**
     * Held in memory only and never written to preferences, so it is shared across the process and
     * resets when the process restarts.
     */
    public static boolean isSupportOrNot;
    public static final String TRANSLATE_LANG_CODE_TEMP = "translate_language_code_temp";
    public static final String TRANSLATE_LANG_CODE = "translate_language_code";
    public static final String TRANSLATE_LANG_SPEECH = "translate_language_speech";


    public static Boolean haveLoggedInUser(Context context)
    {
        // A missing user id reads back as "" from getValue, so a user counts as logged in only
        // once a non-empty id has been stored.
        if (getValue(context, USER_ID).length() != 0)
            return true;
        else return false;
    }

   /* Getting Value from Shared Preferences */

    public static String getValue(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER", MODE_PRIVATE);
        // Missing keys yield "" rather than null, so callers can test length() without a null
        // check.
        return sharedPreferences.getString(key, "");
    }

    // Setting value in SharedPreferences
    public static void setValue(Context context, String key, String Data)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER", MODE_PRIVATE);
        // commit() writes synchronously, so a getValue right after this call sees the new value.
        sharedPreferences.edit().putString(key, Data).commit();
    }

    /**
     * Keeps only a salted PBKDF2 hash of the password under PASSWORD, as "salt:hash" in Base64,
     * never the password itself.
     */
    public static void setPassword(Context context, String password)
    {
        // A fresh 16-byte salt on each call means saving the same password twice gives different
        // stored strings; isPassword reuses the stored salt to compare.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // Base64 never produces ':', so the single colon cleanly separates the 24-character salt
        // from the 44-character hash of 32 bytes.
        setValue(context, PASSWORD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + hashPassword(password, salt));
    }

    // True when the password matches the hash that setPassword kept.
    public static boolean isPassword(Context context, String password)
    {
        // With nothing stored the value is "", which splits into one element, so the length check
        // returns false instead of indexing a missing hash.
        String[] saltAndHash = getValue(context, PASSWORD).split(":");
        return saltAndHash.length == 2
                && saltAndHash[1].equals(hashPassword(password, Base64.decode(saltAndHash[0], Base64.NO_WRAP)));
    }

    private static String hashPassword(String password, byte[] salt)
    {
        try
        {
            // PBKDF2 with 10000 iterations and a 256-bit output; the same password and salt always
            // give the same bytes, which is what lets isPassword compare encoded strings with
            // equals.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        }
        catch (GeneralSecurityException e)
        {
            // Wrapped as unchecked so callers need no try/catch.
            throw new IllegalStateException(e);
        }
    }

    /*Getting Value from Shared Preferences */

    public static boolean getBooleanValue(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER", MODE_PRIVATE);
        // Absent keys read as false.
        boolean Result = sharedPreferences.getBoolean(key, false);
        return Result;
    }

    // Setting value in SharedPreferences
    public static void setBooleanValue(Context context, String key, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    // Setting value of Locale in SharedPreferences
    public static void setLocaleValue(Context context, String localeValue)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER", MODE_PRIVATE);
        // Stored in the "USER" file, so clear() also erases the saved locale.
        sharedPreferences.edit().putString(LOCALE, localeValue).commit();
    }

    // Getting value of Locale in SharedPreferences
    public static String getLocaleValue(Context context)
    {
        // A null context returns "" instead of throwing.
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences("USER", MODE_PRIVATE);
            return sharedPreferences.getString(LOCALE, "");
        }
        else return "";
    }

    public static String getFCMToken(Context context, String key)
    {
        // A separate file from "USER", so the token survives clear() at logout.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_FCM", MODE_PRIVATE);

        return sharedPreferences.getString(key, "");
    }

    public static void setFCMToken(Context context, String key, String Data)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_FCM", MODE_PRIVATE);
        sharedPreferences.edit().putString(key, Data).commit();
    }

    public static void clear(Context context)
    {
        context.getSharedPreferences("USER", MODE_PRIVATE).edit().clear().commit();
    }

    public static String getDeviceID(Context context, String key)
    {
        // Device id and app-version JSON share the "SP_DEVICE" file, so their keys must differ or
        // one overwrites the other.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_DEVICE", MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static void setDeviceID(Context context, String key, String Data)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_DEVICE", MODE_PRIVATE);
        sharedPreferences.edit().putString(key, Data).commit();
    }

    public static String getAppVersionJson(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_DEVICE", MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static void saveAppVersionJson(Context context, String key, String Data)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_DEVICE", MODE_PRIVATE);
        sharedPreferences.edit().putString(key, Data).commit();
    }

    public static String getOcrText(Context context, String key)
    {
        // OCR text has its own file; clearOcrText removes a single key from it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("OCR_TEXT", MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static void saveOcrText(Context context, String key, String Data)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("OCR_TEXT", MODE_PRIVATE);
        sharedPreferences.edit().putString(key, Data).commit();
    }

    public static void saveIsBiometeric(Context context, String key, Boolean Data)
    {
        // Each biometric flag has its own file, kept apart from "USER" so clear() leaves it; unset
        // keys read as false.
        SharedPreferences sharedPreferences = context.getSharedPreferences("isBiometeric", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, Data).commit();
    }

    public static Boolean getIsBiometeric(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("isBiometeric", MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public static void saveIsBioShown(Context context, String key, Boolean Data)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("IsBioShown", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, Data).commit();
    }

    public static Boolean getIsBioShown(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("IsBioShown", MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public static void clearOcrText(Context context, String key)
    {
        // A null context makes this a no-op.
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences("OCR_TEXT", MODE_PRIVATE);
            sharedPreferences.edit().remove(key).commit();
        }
    }

    public static void SAVE_PHRASE_TO_SHAREDPREFS(Context context, Phrasebook pojo)
    {
        // The whole Phrasebook is serialized to one JSON string under "phrasebook", replacing any
        // earlier one.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("phrasebook", new Gson().toJson(pojo));
        editor.commit();
    }

    /**
     * Keeps a most-recently-used list of at most five source languages, matched by language code
     * ignoring case.
     */
    public static void SAVE_RECENT_SOURCE_LANGUAGE(Context context, LanguagePojo languagePojo)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        ArrayList<LanguagePojo> languagePojos = GET_RECENT_SOURCE_LANGUAGES(context);
        int pos = -1;
        // Gson returns null when nothing is stored yet, which selects the branch that starts a
        // one-item list.
        if (languagePojos != null)
        {
            for (int i = 0; i < languagePojos.size(); i++)
            {
                if (languagePojos.get(i).getLanguageCode().equalsIgnoreCase(languagePojo.getLanguageCode()))
                {
                    pos = i;
                    break;
                }
            }
            // A repeat is moved to the front rather than duplicated: with [fr, de, es, it, ja],
            // saving "DE" removes index 1 and gives [DE, fr, es, it, ja].
            if (pos != -1)
            {
                languagePojos.remove(pos);
            }
            // A full list with no duplicate is trimmed after the duplicate search, so after the
            // insert it never exceeds 5.
            else if (languagePojos.size() == 5)
            {
                // For a new language on a full list the oldest entry drops: saving ko on [fr, de,
                // es, it, ja] gives [ko, fr, de, es, it].
                languagePojos.remove(languagePojos.size() - 1);
            }
            languagePojos.add(0, languagePojo);
        }
        else
        {
            languagePojos = new ArrayList<>();
            languagePojos.add(0, languagePojo);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("languagePojos_source", new Gson().toJson(languagePojos));
        editor.commit();
    }

    /**
     * Same most-recently-used rule as the source list, stored under "languagePojos_target".
     */
    public static void SAVE_RECENT_TARGET_LANGUAGE(Context context, LanguagePojo languagePojo)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        ArrayList<LanguagePojo> languagePojos = GET_RECENT_TARGET_LANGUAGES(context);
        int pos = -1;
        if (languagePojos != null)
        {
            for (int i = 0; i < languagePojos.size(); i++)
            {
                if (languagePojos.get(i).getLanguageCode().equalsIgnoreCase(languagePojo.getLanguageCode()))
                {
                    pos = i;
                    break;
                }
            }
            if (pos != -1)
            {
                languagePojos.remove(pos);
            }
            else if (languagePojos.size() == 5)
            {
                languagePojos.remove(languagePojos.size() - 1);
            }
            languagePojos.add(0, languagePojo);
        }
        else
        {
            languagePojos = new ArrayList<>();
            languagePojos.add(0, languagePojo);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("languagePojos_target", new Gson().toJson(languagePojos));
        editor.commit();
    }

    /**
     * The phrase book keeps its recent languages with the other pickers'.
     */
    public static void SAVE_RECENT_SOURCE_LANGUAGE_PHRASEBOOK(Context context, LanguagePojo languagePojo)
    {
        // Delegates, so picks made in the phrase book and in other pickers update the same list.
        SAVE_RECENT_SOURCE_LANGUAGE(context, languagePojo);
    }

    public static void SAVE_RECENT_TARGET_LANGUAGE_PHRASEBOOK(Context context, LanguagePojo languagePojo)
    {
        SAVE_RECENT_TARGET_LANGUAGE(context, languagePojo);
    }

    public static ArrayList<LanguagePojo> GET_RECENT_SOURCE_LANGUAGES(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        // The anonymous TypeToken subclass keeps the element type, so Gson builds LanguagePojo
        // objects rather than generic maps; with nothing stored the result is null.
        ArrayList<LanguagePojo> pojoArrayList = new Gson().fromJson(preferences.getString("languagePojos_source", ""), new TypeToken<ArrayList<LanguagePojo>>()
        {
        }.getType());
        return pojoArrayList;
    }

    public static ArrayList<LanguagePojo> GET_RECENT_TARGET_LANGUAGES(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        ArrayList<LanguagePojo> pojoArrayList = new Gson().fromJson(preferences.getString("languagePojos_target", ""), new TypeToken<ArrayList<LanguagePojo>>()
        {
        }.getType());
        return pojoArrayList;
    }

    public static Phrasebook GET_PHRASE_FROM_SHARED_PREFS(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        // Returns null when no phrase book has been saved, because Gson gives null for empty
        // input.
        return new Gson().fromJson(preferences.getString("phrasebook", ""), Phrasebook.class);
    }

    public static void CLEAR_PHRASE_FROM_SHARED_PREFS(Context context, Phrasebook pojo)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        String phraseData = new Gson().toJson(pojo);
        // After removal GET_PHRASE_FROM_SHARED_PREFS returns null until a new phrase book is
        // saved.
        editor.remove("phrasebook");
        editor.apply();
        editor.commit();
    }
}
