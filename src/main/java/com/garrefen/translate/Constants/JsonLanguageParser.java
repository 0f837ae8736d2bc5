package com.garrefen.translate.Constants;

import android.app.Activity;

import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.data_types.LanguageType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Builds the list of languages the app offers from the bundled "languages.json" asset: an array
 * of {lang_code, country_code, language: {en, zh}}. Each call returns a new list with no headers.
 */
public class JsonLanguageParser {

    public ArrayList<LanguagePojo> LanguageJsonParser(Activity activity) {
        ArrayList<LanguagePojo> languages = new ArrayList<>();
        try (InputStream is = activity.getAssets().open("languages.json")) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            JSONArray jsonArray = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                JSONObject names = jsonObj.getJSONObject(LanguageType.LANGUAGE.getCode());
                languages.add(new LanguagePojo(jsonObj.getString(LanguageType.LANG_CODE.getCode()),
                        jsonObj.getString(LanguageType.COUNTRY_CODE.getCode()),
                        names.getString(LanguageType.LANGUAGE_EN.getCode()),
                        names.getString(LanguageType.LANGUAGE_ZH.getCode())));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return languages;
    }
}
