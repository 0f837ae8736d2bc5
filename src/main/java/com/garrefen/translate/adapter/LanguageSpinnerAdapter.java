/*
 * Supplies language rows to a list or spinner from a caller-owned list of LanguagePojo, showing
 * each entry's localized name in a recycled row view. The selected index is fixed at construction
 * and only drives the hidden radio button's checked state.
 */
package com.garrefen.translate.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.R;

import java.util.ArrayList;

public class LanguageSpinnerAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<LanguagePojo> alLanguage;
    /**
     * Index of the row whose radio button is checked; the constructor sets it once and nothing
     * here changes it.
     */
    int selectedPosition = 0;

    private LayoutInflater layoutInflator;


    public LanguageSpinnerAdapter(Activity actv, ArrayList<LanguagePojo> languages, int selectedLanguage) {
        activity = actv;
        alLanguage = languages;
        selectedPosition = selectedLanguage;
    }

    @Override
    public int getCount() {
        return alLanguage.size();
    }

    @Override
    public LanguagePojo getItem(int index) {
        return alLanguage.get(index);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Rows are recycled: a new row is inflated and its views are cached in a Holder, while a
        // reused row gets its Holder back from the tag set below.
        if (convertView == null) {
            // Inflate the row layout
            layoutInflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflator.inflate(R.layout.language_list_item, null);
            holder = new Holder();
            holder.llContainer = convertView.findViewById(R.id.ll_language_container);
            holder.tvLanguage = convertView.findViewById(R.id.tv_language);
            holder.rbLanguage = convertView.findViewById(R.id.rb_language);
        }else{
            holder = (Holder) convertView.getTag();
        }
        convertView.setTag(holder);

        // The radio button is hidden, yet its checked state and position tag are still kept
        // current below; these padding values are in pixels.
        holder.rbLanguage.setVisibility(View.GONE);
        holder.tvLanguage.setPadding(5, 10, 10, 10);
        holder.llContainer.setPadding(0,10,10,10);
        holder.tvLanguage.setText(alLanguage.get(position).getLanguageName(activity));
        holder.rbLanguage.setChecked(position == selectedPosition);
        holder.rbLanguage.setTag(position);
        return convertView;
    }

    public static class Holder{
        private TextView tvLanguage;
        private AppCompatRadioButton rbLanguage;
        private LinearLayout llContainer;
    }
}
