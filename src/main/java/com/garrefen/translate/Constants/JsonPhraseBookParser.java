/*
 * Reads the bundled phrase.json asset and turns it into a list of Phrasebook objects.
 * PhraseJsonParser is the entry point: it loads the asset text, walks the top-level JSON array,
 * and for each entry builds one Category per language and a list of phrases, where each phrase is
 * itself a list holding one Phrase per language. JSON key names come from LanguageType codes.
 * Parse errors are printed, and whatever was built up to that point is returned.
 */
package com.garrefen.translate.Constants;

import android.app.Activity;

import com.garrefen.translate.Pojo.Category;
import com.garrefen.translate.Pojo.Phrase;
import com.garrefen.translate.Pojo.Phrasebook;
import com.garrefen.translate.data_types.LanguageType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPhraseBookParser {

    /**
     * Result of the most recent parse; jsonResponseParse replaces it with a fresh list on every
     * call, so a list returned earlier is never appended to.
     */
    ArrayList<Phrasebook> phraseBookArrayList;

    public ArrayList<Phrasebook> PhraseJsonParser(Activity activity){
        phraseBookArrayList=jsonResponseParse(activity);
        return phraseBookArrayList;
    }

    /**
     * Returns the whole asset decoded as UTF-8, or null if opening or reading it throws
     * IOException. The buffer is sized from available() and filled by a single read call.
     */
    public String loadJSONFromAsset(Activity activity) {
        String json = null;
        try {

            InputStream is = activity.getAssets().open("phrase.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * Each top-level element must be an object with an icon string, a category object and a
     * phrases array under the LanguageType keys. A JSONException anywhere ends the loop, so the
     * returned list keeps only the books completed before the bad entry.
     */
    private ArrayList<Phrasebook> jsonResponseParse(Activity activity) {
        try {
            phraseBookArrayList=new ArrayList<>();
            String obj = loadJSONFromAsset(activity);
            JSONArray jsonArray = new JSONArray(obj);
            for (int i=0; i<=jsonArray.length()-1; i++){
                Phrasebook phrasebook=new Phrasebook();
                final ArrayList<Category> categories=new ArrayList<>();
                JSONObject jsonObj=jsonArray.getJSONObject(i);
                String category_icon=jsonObj.getString(LanguageType.ICON.getCode());
                JSONObject jsonObject= jsonObj.getJSONObject(LanguageType.CATEGORY.getCode());
                // Fills categories with one Category per language key of the category object.
                checkCategoryType(jsonObject,categories);

                JSONArray jsonArrayinner= jsonObj.getJSONArray(LanguageType.PHRASES.getCode());
                // The outer list has one entry per phrase, and each entry lists that phrase's
                // translations. For example, a phrases array of three objects, each with two
                // language keys, yields three inner lists of two Phrase objects each.
                final ArrayList<List<Phrase>> phraseList_1=new ArrayList<>();
                for(int phraseNo=0;phraseNo<=jsonArrayinner.length()-1;phraseNo++) {
                    JSONObject inner_json=jsonArrayinner.getJSONObject(phraseNo);
                    checkObject(inner_json,phraseList_1);
                }
                phrasebook.setPhrases(phraseList_1);
                phrasebook.setCategory(categories);
                phrasebook.setCategory_icon(category_icon);
                phraseBookArrayList.add(phrasebook);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return phraseBookArrayList;
    }

    /**
     * Walks the language keys. If a key's value is not an object, getJSONObject throws, the
     * exception is printed, and the remaining keys are skipped.
     */
    private void checkCategoryType(JSONObject jsonObject,ArrayList<Category> categories) {
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                // Get the key
                String key =iterator.next();
                setCategories(jsonObject.getJSONObject(key),key,categories);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception here, such as a missing text field, is swallowed. That language then gets no
     * Category, while the other languages are still added.
     */
    private void setCategories(JSONObject jsonObject,String key,ArrayList<Category> categories) {
        try {
            Category category =new Category();
            category.setLanguageName(key);
            String cat_text=jsonObject.getString(LanguageType.TEXT.getCode());
            category.setLanguagePhrase(cat_text);
            categories.add(category);
        }
        catch (Exception e){

        }
    }

    /**
     * Collects one Phrase per language key into a new list and appends that list to phraseLists
     * only after every key succeeds. A non-object value drops the whole phrase.
     */
    private void checkObject(JSONObject jsonObject,List phraseLists) {

        try {
            ArrayList<Phrase> phrasesArray=new ArrayList<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                // Get the key
                String key =iterator.next();
                setObjectData(jsonObject.getJSONObject(key),key,phrasesArray);
            }
            phraseLists.add(phrasesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Phrase is added even if reading fails, so each language key yields one entry. Its text
     * stays unset when the text field is null or absent.
     */
    private void setObjectData(JSONObject object,String lan,ArrayList<Phrase> phrasesArray) {

        Phrase phrase=new Phrase();
        try {
            phrase.setLanguage(lan);
            if (!object.isNull(LanguageType.TEXT.getCode()))
                phrase.setText(object.get(LanguageType.TEXT.getCode()).toString());
            if (!object.isNull(LanguageType.DESC.getCode())) {
            }
        }catch (Exception e){
        }
        phrasesArray.add(phrase);
    }



}
