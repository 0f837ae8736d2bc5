/*
 * Shows device-history records in a RecyclerView, one row each with the device name, an icon
 * chosen from the device type, a fixed "device type" label and the raw type value. The list is
 * read by reference on every bind and count, so any change to it must be followed by a notify call
 * on the adapter.
 */
package com.garrefen.translate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.R;
import com.garrefen.translate.http_client.WsLogiDevicehistoryData;

import java.util.ArrayList;

public class DeviceHistoryAdapter extends RecyclerView.Adapter<DeviceHistoryAdapter.MyViewHolder> {

    Context context;
    private final ArrayList<WsLogiDevicehistoryData> alDeviceHistory;


    public DeviceHistoryAdapter(Context context, ArrayList<WsLogiDevicehistoryData> alDeviceHistory) {
        this.context = context;
        this.alDeviceHistory = alDeviceHistory;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_history_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // A null deviceName is shown as "Unknown".
        holder.tvDeviceName.setText(alDeviceHistory.get(position).deviceName != null ? alDeviceHistory.get(position).deviceName : "Unknown");
        // A type of "APP" or "PHONE", in any letter case, gets the smartphone icon and every other
        // type gets the windows icon; deviceType must be non-null because equalsIgnoreCase is
        // called on it.
        if (alDeviceHistory.get(position).deviceType.equalsIgnoreCase("APP") ||
                alDeviceHistory.get(position).deviceType.equalsIgnoreCase("PHONE")) {
            holder.imDevice.setImageResource(R.drawable.icon_smartphone);
        } else {
            holder.imDevice.setImageResource(R.drawable.icon_windows);
        }
        holder.tvDeviceType.setText(context.getString(R.string.device_type));
        // The raw type string is shown as-is, e.g. "phone" stays lowercase even though it matched
        // "PHONE" above.
        holder.tvDeviceTypeValue.setText(alDeviceHistory.get(position).deviceType);
    }


    @Override
    public int getItemCount() {
        return alDeviceHistory.size();
    }

    /**
     * Holds the four row views, looked up once per inflated row so binding skips findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDeviceName;
        TextView tvDeviceType;
        TextView tvDeviceTypeValue;
        ImageView imDevice;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            imDevice = itemView.findViewById(R.id.imDevice);
            tvDeviceType = itemView.findViewById(R.id.tvDeviceType);
            tvDeviceTypeValue = itemView.findViewById(R.id.tvDeviceTypeValue);

        }
    }

}
