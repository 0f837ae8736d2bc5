/*
 * Supplies a list of languages for a ListView-style widget, mixing section header rows with
 * selectable language rows, and supports searching by name. mDataSource keeps the full list while
 * filteredData holds what is displayed; both start as the same list, and the filter replaces
 * filteredData with a new list of matches. Each language row's radio is checked when its code
 * equals mSelectedLanguageCode ignoring case, and its checked tint is the primary colour for a
 * source-language list or dark orange otherwise.
 */
package com.garrefen.translate.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends BaseAdapter implements Filterable {
    /**
     * One filter instance is reused for every search and handed out by getFilter.
     */
    private ItemFilter mFilter = new ItemFilter();
    private ArrayList<LanguagePojo> mDataSource;
    private ArrayList<LanguagePojo> filteredData = null;
    private LayoutInflater mInflater;
    private Activity act;
    /**
     * Public so callers can change the selection; the change appears only after rows are rebound,
     * for example through notifyDataSetChanged.
     */
    public String mSelectedLanguageCode = "";
    public Boolean isSource=false;

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public LanguageAdapter(Activity context, ArrayList<LanguagePojo> languages, String selectedLanguageCode,Boolean isSource) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataSource = languages;
        mSelectedLanguageCode = selectedLanguageCode;
        filteredData = mDataSource;
        this.isSource=isSource;
        act = context;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public LanguagePojo getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Rows are recycled: a new row is inflated only when convertView is null, and the
        // ViewHolder kept in its tag avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.language_list_item, null);
            holder = new ViewHolder();
            holder.vBottomDivider = convertView.findViewById(R.id.vBottomDivider);
            holder.tvLanguageName = convertView.findViewById(R.id.tv_language);
            holder.rbLanguageCheckbox = (AppCompatRadioButton) convertView.findViewById(R.id.rb_language);
            holder.ll_language_container= convertView.findViewById(R.id.ll_language_container);
            holder.headerLL= convertView.findViewById(R.id.headerLL);
            holder.headerTv= convertView.findViewById(R.id.headerTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Header rows hide the language container and show the header text, and language rows do
        // the opposite; both visibilities are set on every bind because a recycled row may have
        // been the other kind.
        if(filteredData.get(position).isHeader()){
            holder.ll_language_container.setVisibility(View.GONE);
            holder.headerLL.setVisibility(View.VISIBLE);
            holder.headerTv.setText(filteredData.get(position).getHeaderName());
        }
        else{
            holder.ll_language_container.setVisibility(View.VISIBLE);
            holder.headerLL.setVisibility(View.GONE);
            String localizedName=filteredData.get(position).getLanguageName(act);
            holder.tvLanguageName.setText(filteredData.get(position).getLanguageName(act));
            String selectedLanguageCode = mSelectedLanguageCode;
            // Example: a selected code of "EN" checks the row whose code is "en".
            if (filteredData.get(position).getLanguageCode().equalsIgnoreCase(selectedLanguageCode)) {
                holder.rbLanguageCheckbox.setChecked(true);
            } else {
                holder.rbLanguageCheckbox.setChecked(false);
            }
        }


        // The tint is reapplied on every bind, including header rows whose radio button is hidden
        // inside the gone container.
        if(isSource){
            setAppCompatRadioButtonColor(holder.rbLanguageCheckbox, ContextCompat.getColor(act, R.color.lightGrey), ContextCompat.getColor(act, R.color.colorPrimary));
        }
        else{
            setAppCompatRadioButtonColor(holder.rbLanguageCheckbox, ContextCompat.getColor(act, R.color.lightGrey), ContextCompat.getColor(act, R.color.dt_darkOrange));
        }
        holder.vBottomDivider.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * The first state set, with the negated state_checked attribute, matches any unchecked state
     * and maps to uncheckedColor, while the second matches checked and maps to checkedColor; the
     * first matching set wins, so order matters.
     */
    public static void setAppCompatRadioButtonColor(AppCompatRadioButton radioButton, int uncheckedColor, int checkedColor) {
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[] {-android.R.attr.state_checked},
                        new int[] {android.R.attr.state_checked}
                },
                new int[] {uncheckedColor, checkedColor}
        );
        radioButton.setSupportButtonTintList(colorStateList);
    }


    private static class ViewHolder {
        private TextView tvLanguageName;
        private AppCompatRadioButton rbLanguageCheckbox;
        private View vBottomDivider;
        private LinearLayout ll_language_container;
        private LinearLayout headerLL;
        private TextView headerTv;
    }


    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the localized name, so "ger"
            // matches "German".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Always searches the full mDataSource rather than the current filtered list, so both
            // narrowing and widening a query give correct results.
            final List<LanguagePojo> list = mDataSource;

            int count = list.size();
            final ArrayList<LanguagePojo> nlist = new ArrayList<LanguagePojo>(count);

            LanguagePojo filterableString;

            for (int i = 0; i < count; i++) {

                filterableString = list.get(i);
                if (filterableString.getLanguageName(act).toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }

            }

            // The result is a new list, leaving mDataSource untouched for later searches.
            results.values = nlist;
            results.count = nlist.size();

            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the matches before notifying, so the following getCount and getView calls
            // read the filtered list.
            filteredData = (ArrayList<LanguagePojo>) results.values;
            notifyDataSetChanged();
        }
    }


    public String getResStringLanguage(String stringID, String code) {
        String value = stringID;
        Resources standardResources = act.getResources();
        Configuration config = standardResources.getConfiguration();
        Locale savedLocale = config.locale;
        Configuration newConf = act.getResources().getConfiguration();
        newConf.locale = new Locale(code);
        DisplayMetrics metrics = new DisplayMetrics();
        Resources   respectiveResources = new Resources(act.getAssets(), metrics, newConf);
        config.locale = savedLocale;
        standardResources.updateConfiguration(config, null);

        return value;
    }

}
