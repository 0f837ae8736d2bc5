/*
 * Shows a language picker for translation. It either returns one language to a caller that started
 * it for a result, or runs a two-step flow that picks the source and then the target. The
 * catalogue is parsed, sorted by DTUtils and combined with the recent source or target picks, and
 * clicks map list positions back onto that combined list. Each pick is saved as recent through
 * SPUser, and the target step opens InterpretActivity or DTTranslateActivity depending on
 * isInterpret, passing both languages as parcelables.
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

import com.garrefen.translate.Constants.JsonLanguageParser;
import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.R;
import com.garrefen.translate.adapters.LanguageAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class TranslateListActivity extends Activity {
	private TextView headerTitle, backIcon;
	private ListView lvLanguages;
	private ArrayList<LanguagePojo> recentAndAllLanguages, mAllLanguages;
	LanguageAdapter languageAdapter = null;
	boolean isSource = false , isInterpret = false;
	LanguagePojo sourceLanguage =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_translate);


		isSource = getIntent().getBooleanExtra("isSource", false);
		// isInterpret is forwarded from the source step to the target step, so the choice of final
		// screen survives both pickers.
		isInterpret= getIntent().getBooleanExtra("isInterpret",false);
		headerTitle = findViewById(R.id.headerTitle);
		backIcon = findViewById(R.id.backIcon);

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
		initLanguageSelectionComponents();

	}

	private void initLanguageSelectionComponents() {

		lvLanguages = findViewById(R.id.lvLanguages);

		// The listener is set before the list is filled, but clicks can only arrive after
		// setAdapter below. Positions include ListView header views, so one header shifts the
		// index down by one.
		lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {

				if (!recentAndAllLanguages.get(position).isHeader()) {
					if (lvLanguages.getHeaderViewsCount() == 0) {
						onLanguageSelected(position);
					} else {

						onLanguageSelected(position - 1);
					}
				}
			}
		});

		// The catalogue is sorted before it is combined with the recent entries.
		mAllLanguages = DTUtils.sortLanguageArray(this,new JsonLanguageParser().LanguageJsonParser(this));

		if (isSource) {
			recentAndAllLanguages = DTUtils.RECENT_SOURCE_LANUGAGES(this, mAllLanguages, "");
		} else {
			recentAndAllLanguages = DTUtils.RECENT_TARGET_LANUGAGES(this, mAllLanguages, "");
		}
		languageAdapter = new LanguageAdapter(this, recentAndAllLanguages);
		lvLanguages.setAdapter(languageAdapter);

	}

	/**
	 * Uses the first entry with the same language code, ignoring case, so a language listed both
	 * among recents and in the full list resolves to its earlier occurrence, for example index 1
	 * rather than 12.
	 */
	private void onLanguageSelected(int position) {

		int getIndex;

		for (getIndex = 0; getIndex < recentAndAllLanguages.size(); getIndex++) {
			if (recentAndAllLanguages.get(position).getLanguageCode().equalsIgnoreCase(recentAndAllLanguages.get(getIndex).getLanguageCode())) {
				if (isSource) {
					SPUser.SAVE_RECENT_SOURCE_LANGUAGE(this, recentAndAllLanguages.get(getIndex));
					break;
				} else {
					SPUser.SAVE_RECENT_TARGET_LANGUAGE(this, recentAndAllLanguages.get(getIndex));
					break;
				}

			}
		}

		// When the activity was started for a result, the picked language goes back under the
		// "language" extra and the screen closes, whatever isSource says.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("language", recentAndAllLanguages.get(getIndex)));
			finish();
		} else if (isSource){
			// On the source step, a second instance opens in target mode and carries the chosen
			// source language.
			Intent intent = new Intent(this, TranslateListActivity.class);
			intent.putExtra("isSource", false);
			intent.putExtra("isInterpret", isInterpret);

			Bundle bundle = new Bundle();
			bundle.putParcelable("SourceLanguage",
					recentAndAllLanguages.get(getIndex));
			intent.putExtras(bundle);

			startActivity(intent);
		}else {
			// On the target step, sourceLanguage is the extra set by the source-step instance.
			Log.e("App","Source Lang :"+sourceLanguage.getCountryCode()+"||"+sourceLanguage.getLanguageNameEn());
			Log.e("App","Target Lang :"+recentAndAllLanguages.get(getIndex).getCountryCode()+"||"+recentAndAllLanguages.get(getIndex).getLanguageNameEn());

			Intent intent;
			// isInterpret decides which screen receives the two languages: InterpretActivity when
			// true, DTTranslateActivity otherwise.
			if (isInterpret){
				intent = new Intent(this,InterpretActivity.class);
			}else {
				intent = new Intent(this,DTTranslateActivity.class);
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("SourceLanguage",sourceLanguage );
			bundle.putParcelable("TargetLanguage", recentAndAllLanguages.get(getIndex));

			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	/**
	 * Sets the lower-cased language tag on the app Resources configuration in place, so later
	 * resource lookups in this process use that locale.
	 */
	public void setLocale(String lang) {

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.setLocale(new Locale(lang.toLowerCase()));
		res.updateConfiguration(conf, dm);

	}




}
