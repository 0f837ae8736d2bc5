/*
 * Shows a two-step language picker for the phrasebook. The first pass (isSource true) picks a
 * source language and reopens this same activity for the target; the second pass opens
 * PhraseBookActivity with both languages as parcelable extras. onCreate loads the phrasebooks
 * before initLanguageSelectionComponents, which needs them to narrow the parsed language
 * catalogue, and then lets DTUtils combine that result with recent picks for the adapter. Each
 * pick is stored as a recent language through SPUser, separately for source and target.
 */
package com.garrefen.translate.activities;

import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.SPUser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.Constants.JsonLanguageParser;
import com.garrefen.translate.Constants.JsonPhraseBookParser;
import com.garrefen.translate.Pojo.Category;
import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.Pojo.Phrase;
import com.garrefen.translate.Pojo.Phrasebook;
import com.garrefen.translate.R;
import com.garrefen.translate.adapters.LanguageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhraseBookListActivity extends Activity {
	private TextView headerTitle, backIcon;
	private ListView lvLanguages;
	/**
	 * recentAndAllLanguages backs the adapter, and click positions index into it; mAllLanguages
	 * holds the catalogue after checkLanguageAvailability has filtered it.
	 */
	private ArrayList<LanguagePojo> recentAndAllLanguages, mAllLanguages,mAllLanguageForPreviousActiivty , mFilteredLanguages;
	LanguageAdapter languageAdapter = null;
	boolean isSource = false , isInterpret = false;
	LanguagePojo sourceLanguage =null;
	ArrayList<Phrasebook> phraseBookArrayList;
	RecyclerView recyclerView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phrasebook_list_activity);
		isSource = getIntent().getBooleanExtra("isSource", false);

		headerTitle = findViewById(R.id.headerTitle);
		backIcon = findViewById(R.id.backIcon);
		lvLanguages = findViewById(R.id.lvLanguages);

		backIcon.setText(" < ");
		sourceLanguage = getIntent().getParcelableExtra("SourceLanguage");
		if (isSource) {
			headerTitle.setText(getString(R.string.source_langauge));
		} else {
			headerTitle.setText(getString(R.string.target_language));
		}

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

		// Must run before initLanguageSelectionComponents, because checkLanguageAvailability
		// iterates phraseBookArrayList.
		phraseBookArrayList = new JsonPhraseBookParser().PhraseJsonParser(this);
		initLanguageSelectionComponents();

	}

	private void initLanguageSelectionComponents() {

		lvLanguages = findViewById(R.id.lvLanguages);

		lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {

				if (!recentAndAllLanguages.get(position).isHeader()) {
					lvLanguages.getHeaderViewsCount();
				}
			}
		});

		// Replaces mAllLanguages with the filtered list, and the recent lists below are built from
		// that result.
		checkLanguageAvailability();

		if (isSource) {
			recentAndAllLanguages = DTUtils.RECENT_SOURCE_LANUGAGES_PHRASEBOOK(this, mAllLanguages, "");
		} else {
			recentAndAllLanguages = DTUtils.RECENT_TARGET_LANUGAGES_PHRASEBOOK(this, mAllLanguages, "");
		}
		languageAdapter = new LanguageAdapter(this, recentAndAllLanguages);
		lvLanguages.setAdapter(languageAdapter);

		lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {

				if (!recentAndAllLanguages.get(position).isHeader()) {
					// ListView positions count header views, so with one header the adapter index
					// is one less; for example, position 5 maps to entry 4.
					if (lvLanguages.getHeaderViewsCount() == 0) {
						onLanguageSelected(position);
					} else {

						onLanguageSelected(position - 1);
					}
				}
			}
		});

	}

	/**
	 * Finds the first entry whose language code matches the clicked one, ignoring case. A language
	 * shown both among recents and in the full list therefore resolves to its first occurrence:
	 * French at index 1 and at index 9 gives getIndex 1 for either click. That entry is saved as
	 * recent and passed on.
	 */
	private void onLanguageSelected(int position) {

		int getIndex;

		for (getIndex = 0; getIndex < recentAndAllLanguages.size(); getIndex++) {
			if (recentAndAllLanguages.get(position).getLanguageCode().equalsIgnoreCase(recentAndAllLanguages.get(getIndex).getLanguageCode())) {
				if (isSource) {
					SPUser.SAVE_RECENT_SOURCE_LANGUAGE_PHRASEBOOK(this, recentAndAllLanguages.get(getIndex));
					break;
				} else {
					SPUser.SAVE_RECENT_TARGET_LANGUAGE_PHRASEBOOK(this, recentAndAllLanguages.get(getIndex));
					break;
				}

			}
		}

		// On the source step, this activity reopens for the target with the picked entry as
		// SourceLanguage; isSource false makes the new instance use the target title and target
		// recents.
		if (isSource) {
			Intent intent = new Intent(this, PhraseBookListActivity.class);
			intent.putExtra("isSource", false);
			intent.putExtra("isInterpret", isInterpret);

			Bundle bundle = new Bundle();
			bundle.putParcelable("SourceLanguage",
					recentAndAllLanguages.get(getIndex));
			intent.putExtras(bundle);

			startActivity(intent);
		} else {
			Log.e("App", "Source Lang :" + sourceLanguage.getCountryCode() + "||" + sourceLanguage.getLanguageNameEn());
			Log.e("App", "Target Lang :" + recentAndAllLanguages.get(getIndex).getCountryCode() + "||" + recentAndAllLanguages.get(getIndex).getLanguageNameEn());

			// On the target step, sourceLanguage is the extra that the source-step instance put in
			// the intent.
			Intent intent = new Intent(this, PhraseBookActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("SourceLanguage", sourceLanguage);
			bundle.putParcelable("TargetLanguage", recentAndAllLanguages.get(getIndex));

			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	private void updateFilteredList() {
	}

	/**
	 * Sets the lower-cased language tag on the app Resources configuration in place, so later
	 * lookups through getResources use it; for example, "ZH" becomes the locale zh.
	 */
	public void setLocale(String lang) {

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.setLocale(new Locale(lang.toLowerCase()));
		res.updateConfiguration(conf, dm);

	}


	// Keeps only the languages that occur in a phrasebook category or phrase
	private void checkLanguageAvailability(){

		// Both fields point at the full parsed list, but only mAllLanguages is replaced at the
		// end, so mAllLanguageForPreviousActiivty keeps the unfiltered catalogue.
		mAllLanguageForPreviousActiivty = mAllLanguages=new JsonLanguageParser().LanguageJsonParser(this);
		Phrasebook phrasebook;
		boolean isCategoryExist = false, isPhraseBookExist = false;

		ArrayList<LanguagePojo> finalLanguageList= new ArrayList<>();

		for (int i=0;i<mAllLanguages.size () ;i++){
			for (int j=0;j<phraseBookArrayList.size ();j++){
				phrasebook=phraseBookArrayList.get (j);

				// The phrase lists are searched only when no category matches, and a language
				// qualifies as soon as any one phrasebook matches it.
				isCategoryExist= searchLanguageExistInCategory (phrasebook.getCategory () , mAllLanguages.get (i).getLanguageCode ());

				if (!isCategoryExist){
					isPhraseBookExist= searchLanguageExistInPhraseBook(phrasebook.getPhrases (),mAllLanguages.get (i).getLanguageCode ());
				}

				if (isCategoryExist||isPhraseBookExist){

					// Duplicates are checked by display name, so the result keeps the parser's
					// order and holds the first entry of each name.
					if (finalLanguageList.size ()>0) {
						boolean isAlreadyExist = checkAlreadyExistOrNot (finalLanguageList, mAllLanguages.get (i));
						if (!isAlreadyExist){
							finalLanguageList.add (mAllLanguages.get (i));
						}
					}else {
						finalLanguageList.add(mAllLanguages.get (i));
					}

				}
			}
		}

		mAllLanguages= finalLanguageList;
	}


	/**
	 * Returns true once any entry has the same localized name as languagePojo, and false for an
	 * empty list. Names, not language codes, decide what counts as a duplicate.
	 */
	private boolean checkAlreadyExistOrNot(ArrayList<LanguagePojo> finalLanguageList, LanguagePojo languagePojo) {
		boolean isAvailable = false;
		for (int i=0 ; i<finalLanguageList.size ();i++){
			if (finalLanguageList.get (i).getLanguageName (this).equals(languagePojo.getLanguageName (this))){
				isAvailable = true;
				break;
			}else {
				isAvailable = false;
			}
		}
		return isAvailable;
	}



	/**
	 * Compares the language code with each category's getLanguageName using case-sensitive equals
	 * and stops at the first match; an empty category list gives false.
	 */
	private boolean searchLanguageExistInCategory(ArrayList<Category> category, String languageCode) {
		boolean ans = false;

		for (int i=0;i<category.size ();i++){
			Category category1= category.get (i);
			String categoryLanguageName= category1.getLanguageName ();

			if (languageCode.equals (categoryLanguageName)) {
				ans = true;
				break;
			}else {
				ans = false;
			}
		}
		return ans;
	}


	/**
	 * Compares the code, case-sensitively, with getLanguage of every phrase in every inner list.
	 * The outer break leaves as soon as an inner loop has matched, and empty lists give false.
	 */
	private boolean searchLanguageExistInPhraseBook(ArrayList<List<Phrase>> phrases, String languageCode) {
		boolean ans = false;

		for (int i=0;i<phrases.size ();i++){
			List<Phrase> phrase= phrases.get (i);
			for (int j=0;j<phrase.size ();j++){
				Phrase phrase2= phrase.get (j);
				String phraseLanguageName= phrase2.getLanguage();

				if (languageCode.equals (phraseLanguageName)) {
					ans = true;
					break;
				}else {
					ans = false;
				}
			}

			if (ans==true){
				break;
			}else {
				ans =false;
			}
		}
		return ans;
	}

}
