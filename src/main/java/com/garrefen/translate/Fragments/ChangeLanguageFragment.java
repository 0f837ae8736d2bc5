/*
 * Lets the user choose English or Chinese for the app, marking the choice with one of two check
 * images and holding it in isEnglishSelected. On creation it preselects the stored locale code, or
 * the device's first system language when nothing is stored. Confirming applies the locale to this
 * fragment's resources, saves "en" or "zh" through SPUser, sends the code to the watch as a
 * WatchData tagged "ChangeLanguage", then opens HomeActivity on its free-translation feature and
 * finishes the host activity. The toolbar's back arrow pops this fragment off the back stack.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Pojo.WatchData;
import com.garrefen.translate.R;
import com.garrefen.translate.SendDataToWatch;
import com.garrefen.translate.util.NetworkConnection;
import com.garrefen.translate.util.SPUser;

import java.util.Locale;

public class ChangeLanguageFragment extends DTFragment {
    private static final int REQUEST_CALL_PHONE = 15;
    private Handler handler = new Handler();
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private Activity activity;
    private LayoutInflater inflater;
    private NetworkConnection networkConnection;
    ImageView englishImage,chineseImage;
    private String englishSt = "English";
    private String chineseSt = "请稍等";
    /**
     * Current choice, where true means English. Only the confirm button reads it, so tapping a
     * language row changes nothing persistent until then.
     */
    private Boolean isEnglishSelected = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_change_language, container, false);
        activity = getActivity();
        this.inflater = inflater;
        initComponents(rootView);
        initListeners();

        return rootView;
    }

    /**
     * Returns only the language part of the top-priority locale, so a zh_TW locale yields "zh".
     * From API 24 that locale is the first entry of the user's locale list, and before that it is
     * the JVM default locale.
     */
    private String getSystemLocale()
    {
        Locale systemLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            systemLocale = LocaleList.getDefault().get(0);
        else
            systemLocale = Locale.getDefault();
        return systemLocale.getLanguage();
    }

    private void initComponents(View v) {
        networkConnection = new NetworkConnection();
        initToolbar();
        englishImage = v.findViewById(R.id.englishImage);
        chineseImage = v.findViewById(R.id.chineseImage);
        TextView chineseLanguage = v.findViewById(R.id.chineselanguage);
        // Tapping a row only swaps which check image is visible and records the choice. Nothing is
        // applied or saved until the confirm button is pressed.
        chineseLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishImage.setVisibility(View.GONE);
                chineseImage.setVisibility(View.VISIBLE);
                isEnglishSelected=false;
            }
        });

        TextView englishLanguage = v.findViewById(R.id.englishlanguage);
        englishLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishImage.setVisibility(View.VISIBLE);
                chineseImage.setVisibility(View.GONE);
                isEnglishSelected = true;
            }
        });


        // Preselect the saved language, or the system language when none is saved
        ImageView englishImage = v.findViewById(R.id.englishImage);
        ImageView chineseImage = v.findViewById(R.id.chineseImage);
        // The confirm button below stores "en" or "zh" here. An empty value means no choice has
        // been saved yet.
        String languageName = SPUser.getLocaleValue(requireActivity());
        if(languageName.isEmpty()){
            // For example, a system language of "zh" preselects Chinese, while any other language,
            // such as "fr", preselects English.
            if(getSystemLocale().contains("zh")){
                englishImage.setVisibility(View.GONE);
                chineseImage.setVisibility(View.VISIBLE);
                isEnglishSelected = false;
            }else{
                englishImage.setVisibility(View.VISIBLE);
                chineseImage.setVisibility(View.GONE);
                isEnglishSelected = true;
            }
        }else{
            // Any stored value other than "zh", in any letter case, preselects English.
            if(languageName.equalsIgnoreCase("zh")){
               englishImage.setVisibility(View.GONE);
                chineseImage.setVisibility(View.VISIBLE);
                isEnglishSelected = false;
            }else{
                englishImage.setVisibility(View.VISIBLE);
                chineseImage.setVisibility(View.GONE);
                isEnglishSelected = true;
            }
        }

        ((Button)v.findViewById(R.id.btnLanguage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchData data = new WatchData();
                if (isEnglishSelected){
                    setLocale("en");
                    data.appLocale = "en";
                    SPUser.setLocaleValue(requireContext(),"en");
                }else{
                    setLocale("zh");
                    data.appLocale = "zh";
                    SPUser.setLocaleValue(requireContext(),"zh");
                }
                // The watch receives the same code, in a WatchData whose only field set here is
                // appLocale.
                new SendDataToWatch(getActivity()).sendData(data,"ChangeLanguage");
                gotoNextActivity();
            }
        });
    }


    /**
     * Confirmation dialog whose positive button, labelled text, applies and stores "zh" or "en"
     * according to isChinese and then navigates home. Unlike the confirm button, it sends nothing
     * to the watch.
     */
    private void showDialog(String text, final boolean isChinese) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(""+getString(R.string.change_language_text));
        builder.setCancelable(true);
        builder.setPositiveButton(
                ""+text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(isChinese){
                            setLocale("zh");
                            SPUser.setLocaleValue(getActivity(),"zh");

                        }else{
                            setLocale("en");
                            SPUser.setLocaleValue(getActivity(),"en");
                        }
                        dialog.cancel();
                        gotoNextActivity();
                    }
                });

        builder.setNegativeButton(""+getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posting with zero delay runs the intent on a later pass of the handler's looper, after the
     * current click callback has returned. Finishing the host activity removes this screen, so
     * pressing back from HomeActivity does not lead back here.
     */
    private void gotoNextActivity() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(requireActivity(), HomeActivity.class);
                intent.putExtra(HomeActivity.HOME_FEATURE_KEY, HomeActivity.HOME_FEATURE_FREE_TRANSLATION);
                startActivity(intent);
                activity.finish();
            }
        }, 0);
    }

    private void initListeners() {


    }
    private void initToolbar() {
        // The toolbar belongs to the host activity and is shared with other screens. That is why
        // the title and back icon are set here, and why the icon is cleared again when this
        // fragment is popped.
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(getString(R.string.select_language));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
                getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
            }
        });

    }

    /**
     * Changes the configuration of this fragment's Resources in place. The code is lowercased
     * first, so "ZH" becomes "zh". Views already on screen keep their text, and only strings
     * loaded afterwards through these Resources use the new locale.
     */
    public void setLocale(String language)
    {
        Resources activityRes = getResources();
        DisplayMetrics activityDm = activityRes.getDisplayMetrics();
        Configuration activityConf = activityRes.getConfiguration();
        Locale locale = new Locale(language.toLowerCase());
        activityConf.setLocale(locale);
        activityRes.updateConfiguration(activityConf, activityDm);
    }
}
