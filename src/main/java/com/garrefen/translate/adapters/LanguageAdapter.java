/*
 * Feeds a ListView with language rows and section header rows, and narrows them by a search string
 * through the Filterable interface. The full list given to the constructor is never changed;
 * getCount, getItem and getView all read filteredData, which starts as that same list and is
 * replaced whenever the filter publishes a result. getView inflates or reuses a row, shows either
 * the header part or the language part of it, and loads a flag drawable named after the item's
 * country code.
 */
package com.garrefen.translate.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.R;

import java.util.ArrayList;
import java.util.Locale;

/***
 *  This adapter class provide listing to display languages in listView using LitView
 *
 */
public class LanguageAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private ItemFilter mFilter = new ItemFilter();
    private Activity act;
    /**
     * Unfiltered source; each filter pass searches this list, so typing a second query does not
     * narrow the previous result further.
     */
    private ArrayList<LanguagePojo> mDataSource;
    /**
     * Rows currently shown; at first the very same list object as mDataSource, later a new list
     * from each filter result.
     */
    private ArrayList<LanguagePojo> filteredData=null;
    public String mSelectedLanguageCode="";
    public Boolean isSource= false;

    public Filter getFilter() {
        return mFilter;
    }

    public LanguageAdapter(Activity act, ArrayList<LanguagePojo> newWords) {
        mInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataSource = newWords;
        filteredData=mDataSource;
        this.act=act;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row; a recycled row reuses the
        // ViewHolder kept in its tag, avoiding repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.language_list_item, null);
            holder = new ViewHolder();

            holder.tvLanguageName = convertView.findViewById(R.id.tv_language);
            holder.rbLanguageCheckbox = convertView.findViewById(R.id.rb_language);
            holder.ll_language_container= convertView.findViewById(R.id.ll_language_container);
            holder.headerLL=convertView.findViewById(R.id.headerLL);
            holder.headerTv=convertView.findViewById(R.id.headerTv);
            holder.countryImage=convertView.findViewById(R.id.countryImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Header and language rows share one layout, so both containers are set on every bind
        // because a recycled view may last have shown the other kind.
        if (filteredData.get(position).isHeader() == true) {
            holder.ll_language_container.setVisibility(View.GONE);
            holder.headerLL.setVisibility(View.VISIBLE);
            holder.headerTv.setText(filteredData.get(position).getHeaderName());
        } else {
            holder.ll_language_container.setVisibility(View.VISIBLE);
            holder.headerLL.setVisibility(View.GONE);
            filteredData.get(position).getLanguageName(act);
            holder.tvLanguageName.setText(filteredData.get(position).getLanguageName(act));
        }

        boolean isLangUse = isSource;

        /*************COUNTRY/LANGUAGE LOGO**********/
        try{
            // The flag is found by name, e.g. country code "FR" becomes "@drawable/fr".
            String drawableName = "@drawable/"+filteredData.get(position).getCountryCode().toLowerCase();
            // getIdentifier returns 0 when no such drawable exists and getDrawable(0) then throws,
            // so a missing flag, or a null country code, ends in the catch and shows unknown_flag.
            int imgRes=act.getResources().getIdentifier(drawableName, null, act.getPackageName());
            Drawable drawable= act.getResources().getDrawable(imgRes);
            holder.countryImage.setImageDrawable(drawable);
        }catch (Exception e){
            holder.countryImage.setImageResource(R.drawable.unknown_flag);
            Log.e("App","Country exception:"+e.toString());
        }
        return convertView;
    }

    /**
     * Builds a two-state tint: ColorStateList takes the first state set that matches, so an
     * unchecked button matches the negated entry and gets off, while a checked one skips it and
     * gets on.
     */
    public static void setAppCompatRadioButtonColor(AppCompatRadioButton radioButton, int off, int on) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}   // checked
        };
        int[] colors = new int[]{
                off, // unchecked color
                on  // checked color
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        radioButton.setSupportButtonTintList(colorStateList);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public LanguagePojo getItem(int position) {
        return filteredData.get(position);
    }

    private class ItemFilter extends Filter {
        /**
         * Filter runs this on a worker thread, so it only builds a new list and leaves
         * filteredData alone.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring match on the name in the activity's locale, e.g. "eng"
            // matches "English"; an empty constraint matches every item, and constraint must be
            // non-null because toString is called on it.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final ArrayList<LanguagePojo> list = mDataSource;
            int count = list.size();
            final ArrayList<LanguagePojo> nlist = new ArrayList<LanguagePojo>(count);
            LanguagePojo filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.getLanguageName(act).toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredData = (ArrayList<LanguagePojo>) results.values;
            notifyDataSetChanged();
        }
    }


    private static class ViewHolder {
        private TextView tvLanguageName;
        private AppCompatRadioButton rbLanguageCheckbox;
        private LinearLayout ll_language_container;
        private LinearLayout headerLL;
        private TextView headerTv;
        private ImageView countryImage;
        private View vBottomDivider;
    }

    public String getResStringLanguage(String stringId, String languageKey) {
        // Change locale settings in the app.

        Resources resources = act.getResources();
        Configuration conf = resources.getConfiguration();
        Locale saveLanguage = conf.locale;
        conf = act.getResources().getConfiguration() ;

        conf.locale = new Locale(languageKey);
        DisplayMetrics metrics = new DisplayMetrics();
        Resources resources2 = new Resources(act.getAssets(), metrics, conf);
        String toTranslate = stringId;
        conf.locale = saveLanguage;
        resources.updateConfiguration(conf, null);
        return toTranslate;
    }


}
