/*
 * Renders billing-history records in a RecyclerView, one row per record showing start date, plan
 * name, amount and an invoice link. Rows are bound by position directly from the list given to the
 * constructor, so the caller owns that list and must notify the adapter after changing it. Tapping
 * an invoice link asks the hosting HomeActivity to open the invoice screen with that record's
 * invoice URL, or shows an alert dialog when the device is offline.
 */
package com.garrefen.translate.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.WsBillingHistoryData;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.FragmentEntry;

import java.util.ArrayList;

public class BillingHistoryAdapter extends RecyclerView.Adapter<BillingHistoryAdapter.MyViewHolder> {

    Context context;
    /**
     * Held by reference, not copied; getItemCount and every bind read it directly.
     */
    private final ArrayList<WsBillingHistoryData> alPlans;

    public BillingHistoryAdapter(Context context, ArrayList<WsBillingHistoryData> plans) {
        this.context = context;
        this.alPlans = plans;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.billing_history_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        holder.tvDate.setText(alPlans.get(position).startDate);
        holder.tvBillingDetails.setText(alPlans.get(position).planName);
        // A null amount clears the text instead of leaving it unset, because a recycled row would
        // otherwise keep the previous record's amount; an amount of "12.99" displays as "$ 12.99".
        if(alPlans.get(position).invoiceAmount!=null) {
            holder.tvAmount.setText("$ " + alPlans.get(position).invoiceAmount);
        }else{
            holder.tvAmount.setText("");
        }

        // The link shows only when invoiceUrl is non-null and its string form is non-empty;
        // otherwise it is set to GONE so it takes no space in the row.
        if(alPlans.get(position).invoiceUrl!=null && !alPlans.get(position).invoiceUrl.toString().isEmpty()) {

            holder.tvInvoice.setVisibility(View.VISIBLE);

            holder.tvInvoice
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The context is cast to HomeActivity here, so the adapter must be
                            // built with that activity as its context or the click throws
                            // ClassCastException.
                            if (DTUtils.isOnline(context)) {
                                ((HomeActivity) context).changeFragment(FragmentEntry.SUBSCRIPTION_INVOICE, alPlans.get(position).invoiceUrl);
                            } else {
                                if (context != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(context.getString(R.string.no_internet_connection))
                                            .setTitle(context.getString(R.string.alert));
                                    // The OK handler is empty because a dialog button already
                                    // dismisses the dialog by itself.
                                    builder.setPositiveButton(context.getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();

                                }
                            }
                        }

                    });
        } else{
            holder.tvInvoice.setVisibility(View.GONE);
        }


    }


    @Override
    public int getItemCount() {
        return alPlans.size();
    }

    /**
     * Caches the four row views, looked up once per inflated row, so binding does not search the
     * view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        TextView tvBillingDetails;
        TextView tvInvoice;
        TextView tvAmount;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvBillingDetails = itemView.findViewById(R.id.tvBillingDetails);
            tvInvoice = itemView.findViewById(R.id.tvInvoice);
            tvAmount = itemView.findViewById(R.id.tvAmount);

        }
    }

}
