/*
 * Settings menu. It shows either account details or a guest label depending on the "is_guest"
 * preference, mirrors the "live_translations" preference in a switch, shows the current language
 * name, and opens the language and contact screens. The account views are refreshed in onResume
 * rather than onCreate, so returning from another screen shows the current preference values. The
 * language label follows the same stored-or-system rule that MainActivityWatch uses to pick its
 * locale.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garrefen.translate.R;

import java.util.Locale;

public class MenuListActivity extends Activity
{

    private TextView backIcon, headerTitle, tvuserName, tvEmail, tvLanguageName,
            tvIsLiveTranslations, tvContactUs, tvGuest;
    private View languageView;
    /**
     * Labels for tvLanguageName; which one is shown is decided near the end of onCreate.
     */
    private String englishSt="English";
    private String chineseSt="请稍等";
    Switch switchLiveTranslations;
    LinearLayout loginLL;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to the foreground, so the views it touches
        // are already bound. When "is_guest" is true the login block is shown and filled with the
        // stored name and email; otherwise only tvGuest is shown. Prefixing "" turns each stored
        // value into text before it is set.
        if (SPUser.getBooleanValue(MenuListActivity.this, "is_guest")) {
            loginLL.setVisibility(View.VISIBLE);
            tvGuest.setVisibility(View.GONE);
            tvuserName.setText("" + SPUser.getValue(MenuListActivity.this, "name"));
            tvEmail.setText("" + SPUser.getValue(MenuListActivity.this, "user_email"));
        } else {
            loginLL.setVisibility(View.GONE);
            tvGuest.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.activity_menu_list);

        headerTitle = findViewById(R.id.headerTitle);
        loginLL = findViewById(R.id.loginLL);
        tvEmail = findViewById(R.id.tvEmail);
        tvuserName = findViewById(R.id.tvuserName);
        tvLanguageName = findViewById(R.id.tvLanguageName);
        tvContactUs = findViewById(R.id.tvContactUs);
        switchLiveTranslations = findViewById(R.id.switchLiveTranslations);
        tvGuest = findViewById(R.id.tvGuest);

        backIcon = findViewById(R.id.backIcon);
        backIcon.setText(" < ");
        // The header title and the back arrow both behave like the system back button.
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

        // The saved state is applied before the listener is attached, so this initial setChecked
        // is not written back; after that, each toggle stores the new state at once.
        switchLiveTranslations.setChecked(SPUser.getBooleanValue(MenuListActivity.this, "live_translations"));
        switchLiveTranslations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUser.setBooleanValue(MenuListActivity.this, "live_translations",b);
            }
        });

        languageView= findViewById(R.id.languageView);
        languageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without extras; the language label on this screen is recomputed only when
                // onCreate runs again, not in onResume.
                Intent loginIntent = new Intent(MenuListActivity.this, SelectLanguageActivity.class);
                startActivity(loginIntent);
            }
        });

        tvContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(MenuListActivity.this, ContactUsActivity.class);
                startActivity(loginIntent);
            }
        });

        // Example: a stored "zh" or "ZH" shows chineseSt, and a stored "en" or any other non-empty
        // value shows englishSt.
        String language=SPUser.getLocaleValue(MenuListActivity.this);
        //no stored locale yet: fall back to the system language
        if (language.isEmpty()) {
            if (getSystemLocale().contains("zh")) {
                tvLanguageName.setText(chineseSt);
            } else {
                tvLanguageName.setText(englishSt);
            }
        } else {
            if (language.equalsIgnoreCase("zh")) {
                tvLanguageName.setText(chineseSt);
            } else {
                tvLanguageName.setText(englishSt);
            }
        }
        tvGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Same rule as MainActivityWatch.getSystemLocale: API 24 and later use the first LocaleList
     * entry, older versions use Locale.getDefault, and only the language code is returned.
     */
    private String getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0).getLanguage();
        } else {
            return Locale.getDefault().getLanguage();
        }
    }

    /**
     * Rewrites the locale in this activity's resource configuration; views already inflated keep
     * their text, and only later resource lookups change.
     */
    public void setLocale(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(lang.toLowerCase()));
        res.updateConfiguration(conf, dm);
    }
}
