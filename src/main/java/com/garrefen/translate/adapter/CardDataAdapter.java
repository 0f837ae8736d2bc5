/*
 * Lists a user's saved payment cards as selectable radio rows, followed by one footer row holding
 * a form for entering a new card. The footer sits at the position equal to the card count, so
 * there is always one more item than cards. A single lastSelectedPosition, starting at 0, marks
 * the chosen row; choosing a row stores its position, rebinds every row and reports the choice to
 * the DTSubscriptionListener, as either an existing card or the footer's entered card details. The
 * adapter also switches the activity theme between two styles as the footer form opens or closes,
 * and hides the soft keyboard after a selection or a form submission.
 */
package com.garrefen.translate.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.cardform.OnCardFormSubmitListener;
import com.braintreepayments.cardform.view.CardForm;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Interfaces.DTSubscriptionListener;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.WsCardData;
import com.garrefen.translate.util.SPUser;

import java.util.ArrayList;

public class CardDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnCardFormSubmitListener {
    /**
     * View type for the single footer row that follows the cards.
     */
    private static final int TYPE_FOOTER=1;
    /**
     * Assigned by FooterViewHolder's constructor when a footer row is inflated and then used by
     * onBindViewHolder and onCardFormSubmit, so it always refers to the form of the most recently
     * created footer.
     */
    private CardForm cardForm;

    Context context;
    private final ArrayList<WsCardData> alCards;
    /**
     * Position of the chosen row; 0 picks the first card, or the footer when the card list is
     * empty, because the footer is then at position 0.
     */
    private int lastSelectedPosition = 0;
    private static final int TYPE_ITEM = 2;

    private final DTSubscriptionListener mDtSubscriptionListener;

    public CardDataAdapter(Context context, ArrayList<WsCardData> cards, DTSubscriptionListener subscriptionListener) {
        this.context = context;
        this.alCards = cards;
        this.mDtSubscriptionListener = subscriptionListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 cards, positions 0 to 2 are card rows and position 3 is the footer.
        if (position == alCards.size())
            return TYPE_FOOTER;
        else
            return TYPE_ITEM;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.di_listitem_addbackup_payment_method, parent, false);
            return new ItemViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.di_listitem_card_entry, parent, false);
            return new FooterViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof FooterViewHolder) {
            final FooterViewHolder footerHolder=(FooterViewHolder)holder;
            // The cardholder field is refilled from the stored "name" user value on every bind of
            // the footer.
            footerHolder.etCardholder.setText(SPUser.getValue(context,"name"));

            final DTSubscriptionListener subscriptionListener =mDtSubscriptionListener;

            footerHolder.llAddNewCardContainer.
                    setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Toggles the form: expanding applies the keyboardWhite theme
                                    // style and an up arrow, collapsing restores the plain
                                    // NoActionBar style and a down arrow.
                                    if(footerHolder.llCardDetailsContainer.getVisibility()==View.GONE){
                                        context.getTheme().applyStyle(R.style.AppTheme_NoActionBar_keyboardWhite, true);
                                        footerHolder.llCardDetailsContainer.setVisibility(View.VISIBLE);
                                        footerHolder.rbCards.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_less_up, 0);
                                    }else{
                                        context.getTheme().applyStyle(R.style.AppTheme_NoActionBar, true);
                                        footerHolder.llCardDetailsContainer.setVisibility(View.GONE);
                                        footerHolder.rbCards.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_more_down, 0);
                                    }
                                }
                            }
                    );

            // Requires number, expiry and CVV and masks number and CVV; setup takes the
            // HomeActivity, so the context must be that activity, and the window's FLAG_SECURE
            // flag is then cleared.
            cardForm.cardRequired(true)
                    .expirationRequired(true)
                    .cvvRequired(true)
                    .maskCardNumber(true).maskCvv(true).setup((HomeActivity) context);
                    ((HomeActivity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            // The adapter itself receives the form's submit event through onCardFormSubmit.
            cardForm.setOnCardFormSubmitListener(this);

            //check if the footer is selected and it call the interface listener on startup
        if(lastSelectedPosition==position){
            // When the footer is the selected row, each bind flips its state: a collapsed form is
            // opened and the listener gets the current cardholder, number, expiry and CVV together
            // with the form and views, while an open form is collapsed.
            if(footerHolder.llCardDetailsContainer.getVisibility()==View.GONE){
                footerHolder.llCardDetailsContainer.setVisibility(View.VISIBLE);
                footerHolder.rbCards.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_less_up, 0);
                if(subscriptionListener!=null){
                    subscriptionListener.onCardDetailsEntered(footerHolder.etCardholder.getText().toString(),
                            cardForm.getCardNumber(), cardForm.getExpirationMonth(), cardForm.getExpirationYear(), cardForm.getCvv(),
                            cardForm, footerHolder.etCardholder,footerHolder.llCardDetailsContainer);
                }
            }else{
                footerHolder.llCardDetailsContainer.setVisibility(View.GONE);
                footerHolder.rbCards.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_more_down, 0);
            }
        }else{
            // A footer that is not the selected row is always kept collapsed.
            footerHolder.llCardDetailsContainer.setVisibility(View.GONE);
            footerHolder.rbCards.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_more_down, 0);
        }

        }else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemVH = (ItemViewHolder) holder;
            // The label joins card type and the last four characters of the masked number, e.g.
            // "VISA" and "************1234" give "VISA - 1234"; maskedNumber must hold at least
            // four characters for this substring.
            itemVH.rbCards.setText(alCards.get(position).cardType+ " - " +
                    alCards.get(position).maskedNumber.substring(
                            alCards.get(position).maskedNumber.length()-4, alCards.get(position).maskedNumber.length()));
            updateCardicons(alCards.get(position).cardType, itemVH.rbCards);
            // Only the row equal to lastSelectedPosition is checked, and every row is rebound
            // after a selection, so one radio at most shows as checked.
            itemVH.rbCards.setChecked(lastSelectedPosition == position);
            if(lastSelectedPosition==position) {
                context.getTheme().applyStyle(R.style.AppTheme_NoActionBar, true);
                // Binding the selected card reports it to the listener, so the default first card
                // is announced without a tap and is reported again each time that row is rebound;
                // the second argument is always 0 here.
                this.mDtSubscriptionListener.onExistingCardPayment(alCards.get(lastSelectedPosition),0);
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra item for the footer, so an empty card list still shows the new-card form.
        return alCards.size()+1;
    }

    @Override
    public void onCardFormSubmit() {

        // Hide the keyboard after the form is submitted
        final Activity activity = (HomeActivity)context;
        if (activity!=null) {
            final InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            // Falls back to a freshly created View when nothing in the activity currently has
            // focus, so the code below always has a view to take a window token from.
            if (view == null) {
                view = new View(activity);
            }
            view.findFocus();
            view.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // validate() runs only when isValid() fails, so a complete entry is left untouched here.
        if (!cardForm.isValid()) {
            cardForm.validate();
        }
    }

    /**
     * Row for one saved card; tapping its radio button selects that card.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbCards;

        public ItemViewHolder(View itemView) {
            super(itemView);

            rbCards = itemView.findViewById(R.id.rb_creditcard);
            rbCards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.getTheme().applyStyle(R.style.AppTheme_NoActionBar, true);
                    // getAdapterPosition gives the row's current position at click time;
                    // notifyDataSetChanged then rebinds every row so the previously checked radio
                    // is cleared, and that rebind also reports the card again through
                    // onBindViewHolder.
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                    // Called with no null check, so a listener must be supplied whenever card rows
                    // exist.
                    CardDataAdapter.this.mDtSubscriptionListener.onExistingCardPayment(alCards.get(lastSelectedPosition),0);
                    final Activity activity = (HomeActivity)context;
                    if (activity!=null) {
                        final InputMethodManager inputMethodManager =
                                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        View view = activity.getCurrentFocus();
                        if (view == null) {
                            view = new View(activity);
                        }
                        view.findFocus();
                        view.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                }
            });

        }


    }
    /**
     * Footer row holding the new-card form, the cardholder name field and the expand toggle.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        AppCompatEditText etCardholder;
        LinearLayout llAddNewCardContainer;
        TextView rbCards;
        Button buttonSaveCard;
        LinearLayout llCardDetailsContainer;

        public FooterViewHolder(View itemView) {
            super(itemView);
            etCardholder = (AppCompatEditText) itemView.findViewById(R.id.etCardholder);
            llAddNewCardContainer = itemView.findViewById(R.id.llAddNewCardContainer);
            llCardDetailsContainer = itemView.findViewById(R.id.llCardDetailsContainer);
            // Writes the adapter-wide cardForm field rather than a holder field, so the adapter
            // always works with the form of the last footer created.
            cardForm = itemView.findViewById(R.id.card_form);
            buttonSaveCard = itemView.findViewById(R.id.buttonSaveCard);
            rbCards = itemView.findViewById(R.id.rb_creditcard);
            rbCards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the footer stores its position, which equals the card count, and
                    // rebinds all rows; the listener then receives the entered details along with
                    // the form and views so it can read or check them later.
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();

                    if(mDtSubscriptionListener!=null){
                        context.getTheme().applyStyle(R.style.AppTheme_NoActionBar_keyboardWhite, true);
                        mDtSubscriptionListener.onCardDetailsEntered(etCardholder.getText().toString(),
                                cardForm.getCardNumber(), cardForm.getExpirationMonth(), cardForm.getExpirationYear(), cardForm.getCvv(),
                                cardForm, etCardholder,llCardDetailsContainer);
                    }


                }
            });
        }
    }
    /**
     * Chooses the radio button's left icon from the card type, compared case-insensitively;
     * "UNKNOWN", "EMPTY" and any unmatched type all get the unknown-card icon, and strTag must be
     * non-null.
     */
    public void updateCardicons(String strTag, RadioButton rbGlsMainOptCC) {

        if (strTag.equalsIgnoreCase("VISA")) {
            rbGlsMainOptCC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_ic_visa, 0, 0, 0);
        } else if (strTag.equalsIgnoreCase("MASTERCARD")) {
            rbGlsMainOptCC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_ic_mastercard, 0, 0, 0);
        } else if (strTag.equalsIgnoreCase("DISCOVER")) {
            rbGlsMainOptCC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_ic_discover, 0, 0, 0);
        } else if (strTag.equalsIgnoreCase("AMERICAN EXPRESS")) {
            rbGlsMainOptCC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_ic_amex, 0, 0, 0);
        } else if (strTag.equalsIgnoreCase("DINNER CLUB")) {
            rbGlsMainOptCC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_ic_diners_club, 0, 0, 0);
        } else if (strTag.equalsIgnoreCase("JCB")) {
            rbGlsMainOptCC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_ic_jcb, 0, 0, 0);
        } else if (strTag.equalsIgnoreCase("MAESTRO")) {
            rbGlsMainOptCC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_ic_maestro, 0, 0, 0);
        } else if (strTag.equalsIgnoreCase("UNIONPAY")) {
            rbGlsMainOptCC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_ic_unionpay, 0, 0, 0);
        } else if (strTag.equalsIgnoreCase("UNKNOWN")) {
            rbGlsMainOptCC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_ic_unknown, 0, 0, 0);
        } else if (strTag.equalsIgnoreCase("EMPTY")) {
            rbGlsMainOptCC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_ic_unknown, 0, 0, 0);
        }else {
            rbGlsMainOptCC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_ic_unknown, 0, 0, 0);
        }




    }

}
