/*
 * Lets the user choose between English and Chinese for the app interface. The two text rows switch
 * which check image is visible and record the choice in isEnglishSelected. The starting choice
 * comes from the locale value saved in SPUser, or from the device language when nothing is saved.
 * The confirm button applies the locale to the app resources, saves "en" or "zh", and replaces the
 * whole task with MainActivityWatch.
 */
package com.garrefen.translate.activities;

import com.garrefen.translate.util.SPUser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrefen.translate.R;

import java.util.Locale;

public class SelectLanguageActivity extends Activity {
	private TextView headerTitle, backIcon;
	ImageView englishImage, chineseImage;
	private String englishSt = "English";
	private String chineseSt = "请稍等";
	/**
	 * Mirrors which check image is visible, and it is the only thing the confirm button reads.
	 */
	private Boolean isEnglishSelected = true;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_selet_lanaguage_activity);

		headerTitle = findViewById(R.id.headerTitle);
		backIcon = findViewById(R.id.backIcon);


		backIcon.setText(" < ");

			headerTitle.setText(getString(R.string.select_language));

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


		englishImage = findViewById(R.id.englishImage);
		chineseImage = findViewById(R.id.chineseImage);


		TextView chineseLanguage = findViewById(R.id.chineselanguage);
		chineseLanguage.setText(chineseSt);
		chineseLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				englishImage.setVisibility(View.GONE);
				chineseImage.setVisibility(View.VISIBLE);
				isEnglishSelected = false;
			}
		});

		TextView englishLanuage = findViewById(R.id.englishlanguage);
		englishLanuage.setText(englishSt);
		englishLanuage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				englishImage.setVisibility(View.VISIBLE);
				chineseImage.setVisibility(View.GONE);
				isEnglishSelected = true;
			}
		});


		String language = SPUser.getLocaleValue(SelectLanguageActivity.this);
		// With no saved value, any device language code containing "zh" preselects Chinese, and
		// every other code falls back to English.
		if (language.isEmpty()) {
			String systemLocale = getSystemLocale();
			if (systemLocale.contains("zh")) {
				englishImage.setVisibility(View.GONE);
				chineseImage.setVisibility(View.VISIBLE);
				isEnglishSelected = false;
			} else {
				englishImage.setVisibility(View.VISIBLE);
				chineseImage.setVisibility(View.GONE);
				isEnglishSelected = true;
			}


		} else {
			// A saved value is matched ignoring case, and any saved value other than "zh"
			// preselects English.
			if (language.equalsIgnoreCase("zh")) {
				englishImage.setVisibility(View.GONE);
				chineseImage.setVisibility(View.VISIBLE);
				isEnglishSelected = false;
			} else {
				englishImage.setVisibility(View.VISIBLE);
				chineseImage.setVisibility(View.GONE);
				isEnglishSelected = true;
			}

		}

		Button btnLanguage = findViewById(R.id.btnLanguage);
		btnLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isEnglishSelected) {
					// The locale is applied before the next activity starts, so that activity
					// loads its resources in the chosen language; the saved value restores the
					// choice on the next visit.
					setLocale("en");
					SPUser.setLocaleValue(SelectLanguageActivity.this, "en");

				} else {
					setLocale("zh");
					SPUser.setLocaleValue(SelectLanguageActivity.this, "zh");

				}

				gotoNextActivity();
			}
		});

	}

	private void gotoNextActivity() {
		Intent intent = new Intent(SelectLanguageActivity.this, MainActivityWatch.class);
		// NEW_TASK combined with CLEAR_TASK drops every activity in the task, so pressing back
		// from MainActivityWatch cannot return to this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}


	/**
	 * Returns the device's first preferred language code, such as "zh" or "en". From API 24 it
	 * reads the top entry of the default LocaleList; on earlier versions it reads
	 * Locale.getDefault.
	 */
	private String getSystemLocale() {

		String locale;

		if (Build.VERSION.SDK_INT >= 24) {
			locale = LocaleList.getDefault().get(0).getLanguage();
		} else {
			locale = Locale.getDefault().getLanguage();
		}

		return locale;
	}


	public void setLocale(String lang) {

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.setLocale(new Locale(lang.toLowerCase()));
		res.updateConfiguration(conf, dm);

	}
}
