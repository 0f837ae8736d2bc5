/*
 * Shows phrasebook categories in a RecyclerView, one row per Phrasebook entry, each with a title
 * and an icon. Every bind picks the category title in the adapter's language, falling back to
 * English, maps the icon name to a bundled drawable, and wires the row so a tap reports the
 * Phrasebook, the language and the shown title to the CategoryRowClick given to the constructor.
 */
package com.garrefen.translate.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.Pojo.Category;
import com.garrefen.translate.Pojo.Phrasebook;
import com.garrefen.translate.R;

import java.util.ArrayList;
import java.util.List;

public class PhraseCategoryAdapter extends RecyclerView.Adapter<PhraseCategoryAdapter.ViewHolder> {

    Context context;
    private ArrayList<Phrasebook> phraseBookArrayList;
    String language;
    /**
     * Scratch field overwritten by every bind; it only holds the title of the row bound last.
     */
    String categoryPhrase;
    CategoryRowClick click_listerner;
    public PhraseCategoryAdapter(Activity context, ArrayList<Phrasebook> phraseBookArrayList, String language, CategoryRowClick click_listerner) {
        this.context = context;
        this.phraseBookArrayList = phraseBookArrayList;
        this.language = language;
        this.click_listerner = click_listerner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phrase_category_adapter,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder myViewHolder, final int position) {

       String category_icon = phraseBookArrayList.get(position).getCategory_icon();
       // With language "fr" and categories listing only "en" and "de", this returns "" and the
       // English phrase is used instead; if neither exists the row shows empty text.
       categoryPhrase = checkCategoryLanguage(phraseBookArrayList.get(position).getCategory(), language);
       if(categoryPhrase.equals("")){
           //CHECK FROM ENGLISH LANGUAGE IF LANGUAGE NOT EXIST
           categoryPhrase = checkCategoryLanguage(phraseBookArrayList.get(position).getCategory(), "en");
       }

        myViewHolder.itemName.setText(categoryPhrase);

        // Only these ten icon names set an image here; category_icon must be non-null because
        // equals is called on it.
        if(category_icon.equals("ph_calendar")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_calendar);
        }else if(category_icon.equals("ph_common_phrases")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_common_phrases);
        }
        else if(category_icon.equals("ph_phrases")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_phrases);
        }else if(category_icon.equals("ph_language")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_language);
        }else if(category_icon.equals("ph_small_talk")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_small_talk);
        }else if(category_icon.equals("ph_work_and_study")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_work_and_study);
        }else if(category_icon.equals("ph_numbers")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_numbers);
        }else if(category_icon.equals("ph_time")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_time);
        }else if(category_icon.equals("ph_colors")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_colors);
        }else if(category_icon.equals("ph_travel")){
            myViewHolder.categoryImage.setImageResource(R.drawable.ph_travel);
        }

        myViewHolder.itemLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at tap time, so the listener gets the title actually shown,
                // which is English when the fallback applied.
                String itemText = myViewHolder.itemName.getText().toString();
                click_listerner.rowClicked(phraseBookArrayList.get(position), language, itemText);
            }
        });

    }

    @Override
    public int getItemCount() {
        return phraseBookArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView itemName;
        LinearLayout itemLinear;
        ImageView categoryImage;
        /**
         * Row views are looked up once per holder so each bind only sets content.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            itemLinear = itemView.findViewById(R.id.itemLinear);
            categoryImage = itemView.findViewById(R.id.categoryImage);
        }
    }
    /**
     * Exact, case-sensitive match on the language name; the first matching entry wins, and an
     * empty list or no match yields "".
     */
    private String checkCategoryLanguage(List<Category> list, String languageName){
        String langPhrase="";
        for (int i = 0; i < list.size(); i++) {
            if (languageName.equals(list.get(i).getLanguageName())) {
                langPhrase = list.get(i).getLanguagePhrase();
                break;
            }
        }
        return langPhrase;
    }
}
