/*
 * Binds phrase items to RecyclerView rows showing source text, target text and a GIF voice icon.
 * Tapping the icon passes the row's holder, the target language and the shown target text to the
 * fragment through PhraseListRowClick. The fragment can then call startAnimation and stopAnimation
 * on that same holder to play and reset the icon. Each bind overwrites the shared phraseItem
 * field.
 */
package com.garrefen.translate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.Fragments.PhraseListFragment;
import com.garrefen.translate.Interfaces.PhraseListRowClick;
import com.garrefen.translate.Pojo.PhraseListItems;
import com.garrefen.translate.R;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PhraseListAdapter extends RecyclerView.Adapter<PhraseListAdapter.ViewHolder> {

    Context context;
    GifDrawable gifFromResource;
    private ArrayList<PhraseListItems> phraseArrayList;
    /**
     * Holds only the item from the most recent bind. It is replaced on every onBindViewHolder
     * call, so it says nothing about any particular row.
     */
    PhraseListItems phraseItem;
    String sourceLanguage, targetLanguage;
    PhraseListRowClick phraseListRowClick;

    public PhraseListAdapter(FragmentActivity activity, ArrayList<PhraseListItems> phraseArrayList, String sourceLanguage, String targetLanguage, PhraseListFragment phraseListFragment) {
        this.context = activity;
        this.phraseArrayList = phraseArrayList;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        // The fragment is stored as the row-click callback that the voice icon listener calls.
        this.phraseListRowClick = phraseListFragment;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView itemSource, itemTarget;
        public GifImageView gifDrawable;

        public ViewHolder(View itemView) {
            super(itemView);
            itemSource = itemView.findViewById(R.id.itemSource);
            itemTarget = itemView.findViewById(R.id.itemTarget);
            // The voiceIcon view is expected to hold a GifDrawable, because the bind and animation
            // methods cast its drawable to that type.
            gifDrawable = itemView.findViewById(R.id.voiceIcon);
        }
    }

    @NonNull
    @Override
    public PhraseListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phrase_list_adapter, parent, false);
        return new PhraseListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final PhraseListAdapter.ViewHolder myViewHolder, int position) {

        phraseItem = phraseArrayList.get(position);

        myViewHolder.itemSource.setText("" + phraseItem.getSourceText());
        myViewHolder.itemTarget.setText("" + phraseItem.getTargetText());

        // Rows with empty voice text hide the icon. Other rows show it with the animation stopped,
        // so a reused holder that was playing starts out still.
        if (phraseItem.getVoiceText().equals("")) {

            myViewHolder.gifDrawable.setVisibility(View.GONE);
        } else {

            myViewHolder.gifDrawable.setVisibility(View.VISIBLE);
            GifDrawable gifDrawable = (GifDrawable) myViewHolder.gifDrawable.getDrawable();
            gifDrawable.stop();
        }

        myViewHolder.gifDrawable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read from the view at click time rather than from phraseItem, which
                // may by then point at another row.
                String trim = myViewHolder.itemTarget.getText().toString();
                phraseListRowClick.rowClicked(myViewHolder, targetLanguage, trim);
            }
        });
    }

    @Override
    public int getItemCount() {

        return phraseArrayList.size();
    }


    public void startAnimation(ViewHolder viewHolder) {

        GifDrawable gifDrawable = (GifDrawable) viewHolder.gifDrawable.getDrawable();
        gifDrawable.start();
    }

    /**
     * Rewinding to frame 0 before stopping leaves the icon on its first frame, so the next
     * startAnimation plays from the beginning.
     */
    public void stopAnimation(ViewHolder viewHolder) {

        GifDrawable gifDrawable = (GifDrawable) viewHolder.gifDrawable.getDrawable();
        gifDrawable.seekTo(0);
        gifDrawable.stop();

    }

}
