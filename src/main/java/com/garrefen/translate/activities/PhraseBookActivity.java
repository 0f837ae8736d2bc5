/*
 * Lists the phrasebooks that can be shown for a chosen source/target language pair. onCreate reads
 * the two LanguagePojo extras and parses all phrasebooks with JsonPhraseBookParser.
 * adapterRecyclerView then keeps those that match the pair, using two search helpers that report
 * back through the shared isExist and isCategoryExist flags. A row tap stores the chosen
 * phrasebook in shared preferences and opens PhraseBookDetailActivity, which reads it back from
 * there.
 */
package com.garrefen.translate.activities;

import com.garrefen.translate.util.SPUser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.Constants.JsonPhraseBookParser;
import com.garrefen.translate.Pojo.Category;
import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.Pojo.Phrase;
import com.garrefen.translate.Pojo.Phrasebook;
import com.garrefen.translate.R;
import com.garrefen.translate.adapters.CategoryRowClick;
import com.garrefen.translate.adapters.PhraseCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhraseBookActivity extends Activity implements CategoryRowClick
{
    private TextView backIcon,headerTitle;
    RecyclerView recyclerView;

    /**
     * Both must arrive as extras, because adapterRecyclerView and rowClicked read their language
     * codes without a null check.
     */
    LanguagePojo SourceLanguage=null,TargetLanguage=null;
    PhraseCategoryAdapter phraseCategoryAdapter;
    ArrayList<Phrasebook> phraseBookArrayList;
    private static int SOURCE_LANGUAGE_CODE = 1, TARGET_LANGUAGE_CODE = 2;
    /**
     * Result flags written by the two search helpers and reset by adapterRecyclerView before each
     * phrasebook; they carry results between the calls instead of return values.
     */
    private boolean isExist=false,isCategoryExist=false;
    /**
     * Set by searchLanguageInCategory to the entry it examined last, and reused by
     * searchLanguageInPhrases as the text it appends.
     */
    private String languagePhrase="";

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.activity_phrase_book);
        headerTitle = findViewById(R.id.headerTitle);
        backIcon = findViewById(R.id.backIcon);
        backIcon.setText(" < ");
        headerTitle.setText(getString(R.string.phrase_book));

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

         SourceLanguage = getIntent().getParcelableExtra("SourceLanguage");
         TargetLanguage = getIntent().getParcelableExtra("TargetLanguage");
         phraseBookArrayList = new JsonPhraseBookParser().PhraseJsonParser(this);

          // Filtering runs once here; the list is not rebuilt when the activity resumes.
          adapterRecyclerView();

    }

    /**
     * A phrasebook is kept only when some phrase group contains a phrase in the searched language.
     * If the book's category names the source code, the target code is searched in the phrases;
     * otherwise the source code is. Example with source "en" and target "fr": a category holding
     * "en" leads to a search for "fr", so a book whose groups hold only "en" and "de" phrases is
     * dropped. A category without "en" leads to a search for "en" instead.
     */
    private void adapterRecyclerView(){

        String sourceLanguageCodeString = SourceLanguage.getLanguageCode();
        String targetLanguageCodeString = TargetLanguage.getLanguageCode();
        String categoryString="";

        ArrayList<Phrasebook> filteredphraseBookArrayList = new ArrayList<>();

        for (int x=0; x< phraseBookArrayList.size(); x++){
                isExist=false;
                isCategoryExist=false;
                Phrasebook phrasebook = phraseBookArrayList.get(x);
                // categoryString passes through both helpers and grows by one ", " segment per
                // match; it is reset only at the start of this method, not for each phrasebook.
                categoryString = searchLanguageInCategory(phrasebook.getCategory(),sourceLanguageCodeString,categoryString);

                if(!isExist){
                    categoryString = searchLanguageInPhrases(phrasebook.getPhrases(),sourceLanguageCodeString,categoryString);
                }else{
                    categoryString = searchLanguageInPhrases(phrasebook.getPhrases(),targetLanguageCodeString,categoryString);
                }

                  if(isCategoryExist){
                      filteredphraseBookArrayList.add(phrasebook);
                  }
        }

            phraseCategoryAdapter = new PhraseCategoryAdapter(this, filteredphraseBookArrayList,sourceLanguageCodeString,this);
            recyclerView.setAdapter(phraseCategoryAdapter);
            phraseCategoryAdapter.notifyDataSetChanged();
    }


    /**
     * Linear scan that stops at the first category entry whose language name equals the code,
     * setting isExist and appending that entry's phrase. With no match, isExist stays false and
     * categoryString comes back unchanged, but languagePhrase still ends up as the last entry's
     * phrase; an empty list leaves languagePhrase as it was.
     */
    private String searchLanguageInCategory(ArrayList<Category> categoryArrayList, String sourceLanguageCodeString, String categoryString){

        for(int xx=0; xx<categoryArrayList.size(); xx++){
            String languageNameString = categoryArrayList.get(xx).getLanguageName();
            languagePhrase =categoryArrayList.get(xx).getLanguagePhrase();

            if (sourceLanguageCodeString.equals(languageNameString)) {
                categoryString = categoryString+" , " + languagePhrase;
                isExist=true;
                break;
          }
        }
        return categoryString;
    }

   /**
    * Every group is visited, and each stops at its first phrase in the given language, so a group
    * adds at most one segment. Any match sets both flags; with no match, both keep the values they
    * had.
    */
   private String searchLanguageInPhrases(ArrayList<List<Phrase>> phraseArrayList, String targetOrSourceLanguageCodeString, String categoryString){

            for (int x=0; x< phraseArrayList.size(); x++){
                List<Phrase> phraseList = phraseArrayList.get(x);

                for (int y=0; y<phraseList.size(); y++){
                    String languageNameString = phraseList.get(y).getLanguage();
                    if (targetOrSourceLanguageCodeString.equals(languageNameString))
                    {
                        categoryString =categoryString+ " , " +languagePhrase;
                        isExist=true;
                        isCategoryExist=true;
                        break;
                    }
                }
            }

        return categoryString;
    }


    @Override
    public void rowClicked(Phrasebook mPhrasebook, String title, String sourceLanguageCode) {
        Log.e("App", "Row Clicked:" +title+ "||"+sourceLanguageCode);

        // The phrasebook travels through shared preferences rather than the Intent, and
        // PhraseBookDetailActivity.onCreate reads it back, so each later tap overwrites the stored
        // one.
        SPUser.SAVE_PHRASE_TO_SHAREDPREFS(PhraseBookActivity.this, mPhrasebook);
        Intent loginIntent = new Intent(PhraseBookActivity.this, PhraseBookDetailActivity.class);
        Bundle extras = new Bundle();
        // The keys must match what PhraseBookDetailActivity.onCreate reads: it matches phrase
        // languages against "sourceLanguage" and "targetLanguage" and shows "title" in its header.
        extras.putString("sourceLanguage", title);
        extras.putString("targetLanguage", TargetLanguage.getLanguageCode());
        extras.putString("title", sourceLanguageCode);
        loginIntent.putExtras(extras);
        startActivity(loginIntent);
    }
}
