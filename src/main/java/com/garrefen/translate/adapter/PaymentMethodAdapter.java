/*
 * Lists saved payment cards in a RecyclerView, each row showing the card type, the last four
 * characters of its masked number and a brand icon. Each row has a remove button that passes the
 * card and its position to the onCardRemovedListener given at construction. The adapter does not
 * remove the card itself; the listener decides what happens to alCards. As a card form submit
 * listener it also hides the soft keyboard, and it validates cardForm when that form is non-null
 * and invalid.
 */
package com.garrefen.translate.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.cardform.OnCardFormSubmitListener;
import com.braintreepayments.cardform.view.CardForm;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.WsCardData;
import com.gigamole.library.ShadowLayout;

import java.util.ArrayList;

public class PaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnCardFormSubmitListener {
    private final ArrayList<WsCardData> alCards;
    private final static int TYPE_ITEM = 2;
    private final static int TYPE_FOOTER = 1;

    private int lastSelectedPosition = 0;
    private CardForm cardForm;
    Context context;
    private onCardRemovedListener onCardRemovedListener;

    public PaymentMethodAdapter(Context context, ArrayList<WsCardData> cards, onCardRemovedListener onCardRemovedListener) {
        this.context = context;
        alCards = cards;
        this.onCardRemovedListener=onCardRemovedListener;

    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imCards;
        TextView tvCard;
        ShadowLayout slRemove;

        public ItemViewHolder(View view) {
            super(view);
            imCards = view.findViewById(R.id.imCard);
            tvCard = view.findViewById(R.id.tvCard);
            slRemove = view.findViewById(R.id.slRemove);
        }
    }

    /**
     * The same layout is inflated whatever viewType is, so every holder is an ItemViewHolder and
     * the instanceof check in onBindViewHolder passes for each of them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment_method, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            ImageView imCards = itemViewHolder.imCards;
            TextView tvCard = itemViewHolder.tvCard;
            ShadowLayout slRemove = itemViewHolder.slRemove;
            // The label is cardType plus the last four characters of maskedNumber. For example,
            // type Visa with masked "******1234" (length 10) takes substring(6, 10) and shows
            // "Visa - 1234". A masked number shorter than four characters throws.
            tvCard.setText(alCards.get(position).cardType + " - "
                    + alCards.get(position).maskedNumber.substring(alCards.get(position).maskedNumber.length() - 4,
                    alCards.get(position).maskedNumber.toString().length()));
            updateCardicons(alCards.get(position).cardType, imCards);
            // Removal is left to the listener, which gets the card and the position this row was
            // bound at.
            slRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardRemovedListener.onCardRemoved(alCards.get(position),position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return alCards.size();
    }

    @Override
    public void onCardFormSubmit() {
        // The cast requires context to be a HomeActivity; any other type throws a
        // ClassCastException.
        Activity act = (HomeActivity) context;
        if (act != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = act.getCurrentFocus();
            // With no focused view, a new unattached View is used so that the focus and keyboard
            // calls below still have a receiver.
            if (currentFocus == null) {
                currentFocus = new View(act);
            }
            currentFocus.findFocus();
            currentFocus.clearFocus();
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        // When a card form is set and invalid, validate() is called so the form shows its field
        // errors.
        if (cardForm != null && !cardForm.isValid()) {
            cardForm.validate();
            return;
        }
    }

    /**
     * Matches brand ignoring case, so "visa" and "Visa" both pick the Visa icon. UNKNOWN, EMPTY
     * and any unmatched brand all get the unknown icon. brand must be non-null, since
     * equalsIgnoreCase is called on it.
     */
    public void updateCardicons(String brand, ImageView view) {
        if (brand.equalsIgnoreCase("VISA")) {
            view.setImageResource(R.drawable.bt_ic_visa);
        } else if (brand.equalsIgnoreCase("MASTERCARD")) {
            view.setImageResource(R.drawable.bt_ic_mastercard);
        } else if (brand.equalsIgnoreCase("DISCOVER")) {
            view.setImageResource(R.drawable.bt_ic_discover);
        } else if (brand.equalsIgnoreCase("AMERICAN EXPRESS")) {
            view.setImageResource(R.drawable.bt_ic_amex);
        } else if (brand.equalsIgnoreCase("DINNER CLUB")) {
            view.setImageResource(R.drawable.bt_ic_diners_club);
        } else if (brand.equalsIgnoreCase("JCB")) {
            view.setImageResource(R.drawable.bt_ic_jcb);
        } else if (brand.equalsIgnoreCase("MAESTRO")) {
            view.setImageResource(R.drawable.bt_ic_maestro);
        } else if (brand.equalsIgnoreCase("UNIONPAY")) {
            view.setImageResource(R.drawable.bt_ic_unionpay);
        } else if (brand.equalsIgnoreCase("UNKNOWN")) {
            view.setImageResource(R.drawable.bt_ic_unknown);
        } else if (brand.equalsIgnoreCase("EMPTY")) {
            view.setImageResource(R.drawable.bt_ic_unknown);
        } else {
            view.setImageResource(R.drawable.bt_ic_unknown);
        }

    }

    /**
     * Callback for the remove button; it receives the card and the adapter position of its row.
     */
    public interface onCardRemovedListener{
        void onCardRemoved(WsCardData cardPojo, int pos);
    }
}
