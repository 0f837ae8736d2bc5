/*
 * Lists phrasebook categories, labelling each row with the category name in the chosen language
 * and an icon picked by its icon key. Names come from each Phrasebook's list of Category entries
 * through checkCategoryLanguage, with English as the fallback. A row tap forwards the Phrasebook,
 * the language and the shown label to the CategoryRowClick listener, which is the
 * PhraseBookFragment passed in.
 */
package com.garrefen.translate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.Fragments.PhraseBookFragment;
import com.garrefen.translate.Interfaces.CategoryRowClick;
import com.garrefen.translate.Pojo.Category;
import com.garrefen.translate.Pojo.Phrasebook;
import com.garrefen.translate.R;

import java.util.ArrayList;
import java.util.List;

public class PhraseCategoryAdapter extends RecyclerView.Adapter<PhraseCategoryAdapter.ViewHolder> {
    Context context;
    private ArrayList<Phrasebook> phraseBookArrayList;
    String language;
    CategoryRowClick click_listerner;
    /**
     * Scratch value shared by every bind; it only holds the label of the row bound most recently.
     */
    String categoryPhrase;
    public PhraseCategoryAdapter(FragmentActivity activity, ArrayList<Phrasebook> phraseBookArrayList, String language, PhraseBookFragment phraseBookFragment) {
        this.context = activity;
        this.phraseBookArrayList = phraseBookArrayList;
        this.language = language;
        this.click_listerner = phraseBookFragment;
    }

    @Override
    public PhraseCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemOne = inflater.inflate(R.layout.phrase_category_adapter, parent, false);

        return new PhraseCategoryAdapter.ViewHolder(itemOne);
    }

    @Override
    public void onBindViewHolder(PhraseCategoryAdapter.ViewHolder myViewHolder, int position) {
        String category = phraseBookArrayList.get(position).getCategory_icon();
        // Tries the selected language first; if no entry matches, the English entry is tried, and
        // if that is missing too the label is the empty string. For example, language "fr" with
        // only "en" and "de" entries shows the "en" phrase.
        categoryPhrase= checkCategoryLanguage(phraseBookArrayList.get(position).getCategory(), language);
        if(categoryPhrase.equals("")){
            categoryPhrase= checkCategoryLanguage(phraseBookArrayList.get(position).getCategory(),"en");
        }
        myViewHolder.itemName.setText(categoryPhrase);
        // Only these ten icon keys set an image; any other key leaves the view with the drawable
        // it already shows, which for a recycled row is the icon from its previous binding.
        if (category.equals("ph_calendar")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_calendar);
        }else if (category.equals("ph_common_phrases")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_common_phrases);
        }else if (category.equals("ph_phrases")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_phrases);
        }else if (category.equals("ph_language")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_language);
        }else if (category.equals("ph_small_talk")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_small_talk);
        }else if (category.equals("ph_work_and_study")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_work_and_study);
        }else if (category.equals("ph_numbers")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_numbers);
        }else if (category.equals("ph_time")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_time);
        }else if (category.equals("ph_colors")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_colors);
        }else if (category.equals("ph_travel")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_travel);
        }


        // The label is read back from the TextView at tap time, so the listener gets the same text
        // the user sees, including the English fallback.
        myViewHolder.itemLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = myViewHolder.itemName.getText().toString();
                click_listerner.rowClicked(phraseBookArrayList.get(position), language,text);
            }
        });

    }

    @Override
    public int getItemCount() {
        return phraseBookArrayList.size();
    }

    /**
     * Returns the phrase of the first Category whose language name equals the code exactly, case
     * included. Later duplicates are ignored, and an empty list or no match gives the empty
     * string.
     */
    private String checkCategoryLanguage(List<Category> categorytList, String selectedCountryCode) {
        String categoryName = "";
        for (int i = 0; i < categorytList.size(); i++) {
            if (selectedCountryCode.equals(categorytList.get(i).getLanguageName())) {
                categoryName = categorytList.get(i).getLanguagePhrase();
                break;
            }
        }
        return categoryName;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView itemName;
        LinearLayout itemLinear;
        ImageView categoryImage;

        public ViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            itemLinear = itemView.findViewById(R.id.itemLinear);
            categoryImage = itemView.findViewById(R.id.categoryImage);
        }
    }
}
