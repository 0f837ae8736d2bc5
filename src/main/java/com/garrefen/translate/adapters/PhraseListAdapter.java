/*
 * Lists phrases as source text above target text, with an animated GIF voice icon on rows that
 * carry voice text. Tapping the icon hands the holder, target language and target text to the
 * hosting activity, which can then drive that icon through startAnimation and stopAnimation.
 */
package com.garrefen.translate.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.Pojo.PhraseListItems;
import com.garrefen.translate.Pojo.PhraseListRowClick;
import com.garrefen.translate.R;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PhraseListAdapter extends RecyclerView.Adapter<PhraseListAdapter.ViewHolder> {

    Context context;
    private ArrayList<PhraseListItems> phraseArrayList;
    String sourceLanguage;
    String targetLanguage;
    PhraseListRowClick phraseListRowClick;
    GifDrawable gifFromResource;
    PhraseListItems phraseItem;

    public PhraseListAdapter(Activity context, ArrayList<PhraseListItems> phraseArrayList, String sourceLanguage, String targetLanguage) {
        this.context = context;
        this.phraseArrayList = phraseArrayList;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        // The activity passed in must implement PhraseListRowClick; otherwise this cast throws
        // ClassCastException while the adapter is built.
        phraseListRowClick = (PhraseListRowClick)context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phrase_list_adapter,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder myViewHolder, final int position) {

        phraseItem = phraseArrayList.get(position);

        // Concatenating with "" shows a null text as the word null instead of throwing.
        myViewHolder.itemSource.setText(""+ phraseItem.getSourceText());
        myViewHolder.itemTarget.setText(""+ phraseItem.getTargetText());

        Log.e("App", "voice Text:"+phraseItem.getVoiceText());
        // Empty voice text leaves nothing to play, so the icon is hidden; otherwise it is shown
        // with its GIF stopped, so a reused row does not keep animating. getVoiceText must be
        // non-null.
        if(phraseItem.getVoiceText().equals("")) myViewHolder.gifDrawable.setVisibility(View.GONE);
        else {
            // a recycled holder may have hidden the icon
            myViewHolder.gifDrawable.setVisibility(View.VISIBLE);
            ((GifDrawable) myViewHolder.gifDrawable.getDrawable()).stop();
        }

        myViewHolder.gifDrawable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemText = myViewHolder.itemTarget.getText().toString();
                // The holder itself is passed so the activity can animate exactly this row's icon.
                phraseListRowClick.rowClicked(myViewHolder, targetLanguage, itemText);
            }
        });
    }

    @Override
    public int getItemCount() {
        return phraseArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemSource;
        public TextView itemTarget;
        public GifImageView gifDrawable;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemSource = itemView.findViewById(R.id.itemSource);
            itemTarget = itemView.findViewById(R.id.itemTarget);
            gifDrawable = itemView.findViewById(R.id.voiceIcon);
        }
    }
    /**
     * Casts the icon's drawable to GifDrawable; start resumes from whatever frame it is on.
     */
    public void startAnimation(ViewHolder holder){
        ((GifDrawable)holder. gifDrawable.getDrawable()).start();
    }
    /**
     * Rewinds to the first frame before stopping, so the icon rests on its opening frame and the
     * next start plays from the beginning.
     */
    public void stopAnimation(ViewHolder holder){
        ((GifDrawable) holder. gifDrawable.getDrawable()).seekTo(0);
        ((GifDrawable) holder.gifDrawable.getDrawable()).stop();

    }


}
