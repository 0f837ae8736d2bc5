/*
 * Lists subscription plans in a RecyclerView. A row whose id matches the active current plan uses
 * subscription_item, and every other row uses subscription_card_item. Binding fills in the name,
 * the price (with the original struck through when discounted), the current plan's date range, and
 * a badge tint and tick icons chosen by position modulo 5. Long-pressing the selected row asks the
 * listener to cancel. Tapping another row opens the payment-method screen in HomeActivity, first
 * confirming if the plan is cheaper, or sends a logged-out user to sign-up. Position 0 ignores
 * both gestures.
 */
package com.garrefen.translate.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Interfaces.DTSubscriptionAdaperListener;
import com.garrefen.translate.R;
import com.garrefen.translate.SignUpActivity;
import com.garrefen.translate.data_types.DTScreenType;
import com.garrefen.translate.http_client.WsPlanListData;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.SPUser;
import com.github.florent37.viewtooltip.ViewTooltip;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.MyViewHolder> {

    /**
     * View types returned by getItemViewType; onCreateViewHolder uses them to pick the layout.
     */
    private static final int LAYOUT_SELECTED = 0;
    private static final int LAYOUT_UNSELECTED = 1;
    private final ArrayList<WsPlanListData> alPlans;
    Context context;
    /**
     * Parent from the latest onCreateViewHolder call. inflateDescription uses it as the
     * layout-params parent, so binding relies on a holder having been created first.
     */
    ViewGroup viewGroup;
    /**
     * The user's current plan. When it is null, no row is selected, the expiry text is blank and
     * the discounted price tooltip always shows.
     */
    private WsPlanListData currentPlanData;
    /**
     * Request code sent with the sign-up intent so HomeActivity can recognise the result.
     */
    private final int CODE_SUBSCRIPTION_FRAGMENT = 1001;

    DTSubscriptionAdaperListener dtSubscriptionAdaperListener;

    public SubscriptionAdapter(Context context, ArrayList<WsPlanListData> alPlans,
                               WsPlanListData plan, DTSubscriptionAdaperListener dtSubscriptionAdaperListener) {
        this.context = context;
        this.alPlans = alPlans;
        this.currentPlanData = plan;
        this.dtSubscriptionAdaperListener = dtSubscriptionAdaperListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Fallback returned when the lookup throws, for example on a null id. The value 1 equals
        // LAYOUT_UNSELECTED.
        int currentPosition = 1;
        try {
            int viewType = LAYOUT_UNSELECTED;
            // A row is selected only when the ids match ignoring case and the current plan's
            // isActive is "1". A matching plan with isActive "0" stays unselected.
            if (currentPlanData != null && alPlans.get(position).id.equalsIgnoreCase(currentPlanData.id)) {
                if (currentPlanData.isActive.equalsIgnoreCase("1"))
                    viewType = LAYOUT_SELECTED;
            }

            return viewType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentPosition;
    }

    @NonNull
    @Override
    public SubscriptionAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        this.viewGroup = viewGroup;
        // The parameter pos carries the view type from getItemViewType.
        if (pos == LAYOUT_SELECTED) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.subscription_item, viewGroup, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.subscription_card_item, viewGroup, false);
            return new MyViewHolder(view);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull SubscriptionAdapter.MyViewHolder myViewHolder, int position) {

        myViewHolder.tvName.setText(alPlans.get(position).name);

        // Nulls become empty strings so the comparison below cannot throw on them.
        String currentPlanID = currentPlanData != null ? currentPlanData.id : null;
        if (currentPlanID == null)
            currentPlanID = "";

        String afterDiscountAmount = alPlans.get(position).afterDiscountAmount;
        if (afterDiscountAmount == null)
            afterDiscountAmount = "";

        String id = alPlans.get(position).id;
        if (id == null)
            id = "";

        // A plan whose discounted amount is "0" and that is not the current plan is drawn at half
        // opacity. Every other row is reset to full opacity, because holders are reused.
        if (alPlans != null && afterDiscountAmount.equalsIgnoreCase("0") && !id.equalsIgnoreCase(currentPlanID)) {
            myViewHolder.itemView.setAlpha(0.5F);
        } else {
            myViewHolder.itemView.setAlpha(1);
        }

        // With a discount and a non-zero amount, tvDiscountedPrice shows the original amount
        // struck through and tvPrice shows afterDiscountAmount. For example, amount "20" with
        // afterDiscountAmount "15" gives a struck "$20" next to "$15".
        if (alPlans.get(position).userHasDiscount && !alPlans.get(position).amount.equalsIgnoreCase("0")) {
            myViewHolder.tvDiscountedPrice.setText("$" + alPlans.get(position).amount);
            myViewHolder.tvDiscountedPrice.setVisibility(View.VISIBLE);
            myViewHolder.tvDiscountedPrice.setPaintFlags(myViewHolder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            myViewHolder.tvPrice.setText("$" + alPlans.get(position).afterDiscountAmount);
            myViewHolder.tvDiscountedPrice.setTextSize(18);
            myViewHolder.tvDiscountedPrice.setTextColor(ContextCompat.getColor(context, R.color.grey_text_color));
            // The font is loaded from assets on every bind of a discounted row.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular_0.ttf");
            myViewHolder.tvDiscountedPrice.setTypeface(font);
            myViewHolder.imInfo.setVisibility(View.VISIBLE);
            myViewHolder.tvPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The price tooltip shows only on rows other than the current plan, while the
                    // info icon's tooltip always shows. Both hide after 2000 ms.
                    if (currentPlanData == null || !alPlans.get(position).id.equalsIgnoreCase(currentPlanData.id)) {
                        ViewTooltip
                                .on(myViewHolder.tvPrice)
                                .autoHide(true, 2000)
                                .corner(30)
                                .position(ViewTooltip.Position.RIGHT)
                                .color(ContextCompat.getColor(context, R.color.colorPrimary))
                                .text((context.getString(R.string.tooltip_message)))
                                .show();
                    }
                }
            });
            myViewHolder.imInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewTooltip
                            .on(myViewHolder.imInfo)
                            .autoHide(true, 2000)
                            .corner(30)
                            .position(ViewTooltip.Position.RIGHT)
                            .color(ContextCompat.getColor(context, R.color.colorPrimary))
                            .text(context.getString(R.string.tooltip_message))
                            .show();
                }
            });
        } else {
            // Without a discount, or with amount "0", the row is reset to a plain price. The info
            // icon is hidden, the price listener is removed and strike-through is cleared, so a
            // reused holder loses any discounted styling.
            if (alPlans.get(position).userHasDiscount) {
                myViewHolder.tvPrice.setTextSize(28);
            } else {
                myViewHolder.tvPrice.setTextSize(28);
            }
            myViewHolder.imInfo.setVisibility(View.INVISIBLE);
            myViewHolder.tvPrice.setOnClickListener(null);
            myViewHolder.tvPrice.setText("$" + alPlans.get(position).amount);
            myViewHolder.tvPrice.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            myViewHolder.tvDiscountedPrice.setVisibility(View.INVISIBLE);
            myViewHolder.tvPrice.setPaintFlags(myViewHolder.tvPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            myViewHolder.tvDiscountedPrice.setPaintFlags(myViewHolder.tvPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The current plan always shows its full amount with no discount views, overriding either
        // branch above.
        if (currentPlanData != null && alPlans.get(position).id.equalsIgnoreCase(currentPlanData.id)) {
            myViewHolder.imInfo.setVisibility(View.INVISIBLE);
            myViewHolder.tvDiscountedPrice.setVisibility(View.INVISIBLE);
            myViewHolder.tvPrice.setVisibility(View.VISIBLE);
            myViewHolder.tvPrice.setText("$" + alPlans.get(position).amount);
        }

        // Only one layout may contain this view, hence the null check. Paid plans show the current
        // plan's date range rather than their own, and free plans hide it.
        if (myViewHolder.tvExpireDates != null) {
            if (!alPlans.get(position).amount.equalsIgnoreCase("0")) {
                myViewHolder.tvExpireDates.setVisibility(View.VISIBLE);
                myViewHolder.tvExpireDates.setText(currentPlanData != null ? getExpiryDate() : "");
            } else {
                myViewHolder.tvExpireDates.setVisibility(View.GONE);
            }
        }

        // The index cycles 0 to 4 with position, so position 7 gets index 2. inflateDescription
        // uses the same index for its tick icons.
        int i = position % 5;

        // Tint the plan name badge by position and add the description rows
        if (i == 0) {
            // Index 0 restores the background the holder saved when it was created, clearing any
            // tint a reused view carried.
            myViewHolder.tvName.setBackground(myViewHolder.defaultNameBackground);
            inflateDescription(myViewHolder, alPlans.get(position), position);
        } else if (i == 1) {
            // Every other index tints the rounded drawable with its own fixed color through
            // SRC_IN.
            Drawable background = ContextCompat.getDrawable(context, R.drawable.blue_primary_little_circular);
            background.setColorFilter(Color.parseColor("#517AF9"), PorterDuff.Mode.SRC_IN);
            myViewHolder.tvName.setBackground(background);
            inflateDescription(myViewHolder, alPlans.get(position), position);
        } else if (i == 2) {
            Drawable background = ContextCompat.getDrawable(context, R.drawable.blue_primary_little_circular);
            background.setColorFilter(Color.parseColor("#31DD84"), PorterDuff.Mode.SRC_IN);
            myViewHolder.tvName.setBackground(background);
            inflateDescription(myViewHolder, alPlans.get(position), position);
        } else if (i == 3) {
            Drawable background = ContextCompat.getDrawable(context, R.drawable.blue_primary_little_circular);
            background.setColorFilter(Color.parseColor("#8D5AE7"), PorterDuff.Mode.SRC_IN);
            myViewHolder.tvName.setBackground(background);
            inflateDescription(myViewHolder, alPlans.get(position), position);
        } else if (i == 4) {
            Drawable background = ContextCompat.getDrawable(context, R.drawable.blue_primary_little_circular);
            background.setColorFilter(Color.parseColor("#F7AF22"), PorterDuff.Mode.SRC_IN);
            myViewHolder.tvName.setBackground(background);
            inflateDescription(myViewHolder, alPlans.get(position), position);
        } else {
            Drawable background = ContextCompat.getDrawable(context, R.drawable.blue_primary_little_circular);
            background.setColorFilter(Color.parseColor("#022068"), PorterDuff.Mode.SRC_IN);
            myViewHolder.tvName.setBackground(background);
            inflateDescription(myViewHolder, alPlans.get(position), position);
        }

        // The selected row gets a long-press listener and every other row a click listener. Each
        // listener ignores position 0.
        if (getItemViewType(position) == LAYOUT_SELECTED) {
            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (position != 0) {
                        dtSubscriptionAdaperListener.onCancelSubscriptions();
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        } else
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position != 0) {
                        try {
                            // Amounts are compared as numbers. A row cheaper than the current
                            // plan, such as "9.99" against "19.99", counts as a downgrade and
                            // needs confirmation. An equal or higher amount goes straight on.
                            if (alPlans.get(position).amount != null && currentPlanData.amount != null)
                                if (Double.parseDouble(alPlans.get(position).amount) < Double.parseDouble(currentPlanData.amount)) {
                                    try {
                                        if (context != null) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setMessage(context.getString(R.string.downgrade_message)).setTitle(context.getString(R.string.title_downgrade_plan));
                                            builder.setPositiveButton(context.getString(R.string.message_yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // The confirmed downgrade passes the plan under
                                                    // "Card_data" with "isUpgradePlan" false. The
                                                    // following cast requires the context to be a
                                                    // HomeActivity.
                                                    HashMap<String, Object> hmtData = new HashMap<>();
                                                    hmtData.put("Card_data", alPlans.get(position));
                                                    hmtData.put("isUpgradePlan", false);
                                                    ((HomeActivity) context).changeFragment(FragmentEntry.SELECT_METHOD, hmtData);
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                            AlertDialog dialog = builder.create();
                                            dialog.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    // Logged-in users go straight to the payment-method screen
                                    // marked as an upgrade. Others go to SignUpActivity with the
                                    // source screen, the plan and the upgrade flag, and
                                    // HomeActivity gets the result under
                                    // CODE_SUBSCRIPTION_FRAGMENT.
                                    if (SPUser.haveLoggedInUser(context)) {
                                        HashMap<String, Object> hmtData = new HashMap<>();
                                        hmtData.put("Card_data", alPlans.get(position));
                                        hmtData.put("isUpgradePlan", true);
                                        ((HomeActivity) context).changeFragment(FragmentEntry.SELECT_METHOD, hmtData);
                                    } else {
                                        Intent intent = new Intent(context, SignUpActivity.class);
                                        intent.putExtra("from", "" + DTScreenType.SUBSCRIPTION_FRAGMENT);
                                        // The plan object must be Serializable for this cast to
                                        // succeed.
                                        intent.putExtra("plan", (Serializable) alPlans.get(position));
                                        intent.putExtra("isUpgradePlan", true);
                                        ((HomeActivity) context).startActivityForResult(intent, CODE_SUBSCRIPTION_FRAGMENT);
                                    }
                                }
                        } catch (Exception ignored) {
                        }

                    }
                }
            });
    }

    /**
     * Clears the container first so rebinding does not stack rows. It then adds one row per
     * description string, picking the tick icon by pos modulo 5 to match the name badge tint.
     * plan.description must not be null.
     */
    private void inflateDescription(MyViewHolder myViewHolder, WsPlanListData plan, int pos) {
        myViewHolder.llDescriptionContainer.removeAllViews();
        for (String description : plan.description) {
            // viewGroup supplies layout params without attaching the row; the row is added to the
            // container further down.
            View view = LayoutInflater.from(context).inflate(R.layout.subscription_description_item, viewGroup, false);
            TextView tvDescription = view.findViewById(R.id.tvDescription);
            ImageView imTick = view.findViewById(R.id.imTick);
            tvDescription.setText(description);
            int i = pos % 5;
            if (i == 0) {
                imTick.setImageResource(R.drawable.check_blue_primary);
            } else if (i == 1) {
                imTick.setImageResource(R.drawable.check_navy_blue);
            } else if (i == 2) {
                imTick.setImageResource(R.drawable.check_green);
            } else if (i == 3) {
                imTick.setImageResource(R.drawable.check_purple);
            } else if (i == 4) {
                imTick.setImageResource(R.drawable.check_yellow);
            } else {
                imTick.setImageResource(R.drawable.check_blue_primary);
            }
            myViewHolder.llDescriptionContainer.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return alPlans.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPrice, tvExpireDates, tvDiscountedPrice, tvCurrentPlan, tvContactUs;
        ImageView imInfo;
        LinearLayout llDescriptionContainer;
        /**
         * The name view's background from the layout, kept so that index-0 rows can restore it
         * after reuse.
         */
        Drawable defaultNameBackground;

        public MyViewHolder(@NonNull View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            // Read before any bind has tinted the background.
            defaultNameBackground = tvName.getBackground();
            tvPrice = view.findViewById(R.id.tvPrice);
            tvCurrentPlan = view.findViewById(R.id.tvCurrentPlan);
            tvContactUs = view.findViewById(R.id.tvContactus);
            tvExpireDates = view.findViewById(R.id.tvExpireDates);
            tvDiscountedPrice = view.findViewById(R.id.tvDiscountedPrice);
            imInfo = view.findViewById(R.id.imInfo);
            llDescriptionContainer = view.findViewById(R.id.llDescriptionContainer);
        }
    }

    /**
     * Turns the current plan's start_date and end_date, given as yyyy-MM-dd, into "dd MMM yyyy"
     * text joined by " - ". When both dates end in the same four-digit year, the year is dropped
     * from the start and written once at the end, giving "dd MMM - dd MMM yyyy". Otherwise both
     * full dates appear. A parse failure returns an empty string.
     */
    private String getExpiryDate() {
        Date dateStart, dateEnd;
        String date = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateStart = simpleDateFormat.parse(currentPlanData.start_date);
            dateEnd = simpleDateFormat.parse(currentPlanData.end_date);
            // The output pattern; its month abbreviations follow the default locale.
            simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");

            String strDateStart = simpleDateFormat.format(dateStart);
            String strDateEnd = simpleDateFormat.format(dateEnd);
            // The last four characters are the year, because the output pattern ends with yyyy.
            String yearStart = strDateStart.substring(strDateStart.length() - 4, strDateStart.length());
            String yearEnd = strDateEnd.substring(strDateEnd.length() - 4, strDateEnd.length());

            // Show the year only once when both dates fall in the same year
            if (yearStart.equalsIgnoreCase(yearEnd)) {
                date = strDateStart.substring(0, strDateStart.length() - 4) + " - " + strDateEnd.substring(0, strDateEnd.length() - 4) + " " + yearEnd;
            } else {
                date = strDateStart + " - " + strDateEnd;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }
}
