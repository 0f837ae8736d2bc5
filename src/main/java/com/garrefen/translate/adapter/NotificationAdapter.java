/*
 * Shows notification entries as rows with a title, a text and a separate date and time, both
 * reformatted from the stored timestamp. Tapping a row hands the notification's id and type to
 * HomeActivity, which switches to the project detail screen. Rows are recycled through a Holder
 * kept in the view's tag.
 */
package com.garrefen.translate.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Pojo.NotificationPojo;
import com.garrefen.translate.R;
import com.garrefen.translate.util.FragmentEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class NotificationAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<NotificationPojo> alNotification;

    private LayoutInflater layoutInflator;

    public NotificationAdapter(Activity actv, ArrayList<NotificationPojo> notification) {
        activity = actv;
        alNotification = notification;
    }

    @Override
    public int getCount() {
        return alNotification.size();
    }

    @Override
    public NotificationPojo getItem(int index) {
        return alNotification.get(index);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated and its four text views are cached; a recycled row gets its Holder
        // back from the tag.
        if (convertView == null) {
            // Inflate the row layout
            layoutInflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflator.inflate(R.layout.notification_item, null);
            holder = new Holder();
            holder.tvQuoteTitle = convertView.findViewById(R.id.tv_notification_title);
            holder.tvQuoteText = convertView.findViewById(R.id.tv_quote_text);
            holder.tvQuoteDate = convertView.findViewById(R.id.tv_notification_date);
            holder.tvQuoteTime = convertView.findViewById(R.id.tv_notification_time);
        }else{
            holder = (Holder) convertView.getTag();
        }
        convertView.setTag(holder);

        // The stored time is parsed as year-first, then reformatted month-first. For example,
        // "yyyy-MM-dd HH:mm:ss" text becomes "MM-dd-yyyy" for the date view and "HH:mm:ss" for the
        // time view.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        String strQuoteTime = alNotification.get(position).getNotificationTime();
        // An unparseable time leaves date null; the stack trace is printed and the row falls back
        // to the raw string.
        try {
            date = simpleDateFormat.parse(strQuoteTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both formats use the device's default locale and time zone, so the parsed time is shown
        // in the same zone it was read in.
        simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        // On success the formatted text has exactly one space, so split puts the date at index 0
        // and the time at index 1. On failure the raw string goes whole into the date view and the
        // time view is left blank.
        String strFormattedDate = date != null ? simpleDateFormat.format(date) : strQuoteTime + " ";
        String[] arrDateAndTime = date != null ? strFormattedDate.split(" ") : new String[]{strQuoteTime, ""};

        holder.tvQuoteTime.setText(arrDateAndTime[1]);
        holder.tvQuoteDate.setText(arrDateAndTime[0]);
        holder.tvQuoteTitle.setText(alNotification.get(position).getNotificationDescription());
        holder.tvQuoteText.setText(alNotification.get(position).getNotificationTitle());
        // At tap time the listener reads the entry by position and casts the adapter's Activity to
        // HomeActivity, which throws if it is any other Activity. Taps from this list set
        // from_push_notification to false.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hmData = new HashMap<>();
                hmData.put("quote_id", alNotification.get(position).getNotificationId());
                hmData.put("type", alNotification.get(position).getNotificationType());
                hmData.put("from_push_notification", false);
                ((HomeActivity) activity).changeFragment(FragmentEntry.PROJECT_DETAIL_NEW, hmData);
            }
        });
        return convertView;
    }

    public static class Holder{
        private TextView tvQuoteTitle;
        private TextView tvQuoteText;
        private TextView tvQuoteDate;
        private TextView tvQuoteTime;
    }
}
