/*
 * Lists apps for the save-battery screens with a title and an icon for each, plus a size in MB
 * when the display mode is 1003. The mode and the list are fixed at construction, and a null list
 * shows no rows.
 */
package com.evmero.redgreen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.model.SaveBatteryModel;

import java.util.List;

public class SaveBatteryAdapter extends RecyclerView.Adapter<SaveBatteryAdapter.BatteryViewHolder> {

    private final int displayMode;
    List<SaveBatteryModel> items;

    public SaveBatteryAdapter(Context context, List<SaveBatteryModel> list, int mode) {
        displayMode = mode;
        items = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        return items == null ? 0:items.size();
    }

    @Override
    public void onBindViewHolder(BatteryViewHolder holder, int position) {

        holder.titleText.setText(items.get(position).getAppTitle());
        holder.appIconView.setImageDrawable(items.get(position).getAppIcon());

        // mode 1003 also shows each app's size
        if (displayMode == 1003){
            holder.sizeText.setVisibility(View.VISIBLE);
            // Appends " MB" to the raw size value, so 120 is shown as "120 MB". In any other mode,
            // sizeText keeps the visibility the layout gives it.
            holder.sizeText.setText(items.get(position).getSize() + " MB");
        }
        
    }

    @Override
    public BatteryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
		.inflate(R.layout.save_battery_list_item, parent, false);        
		return new BatteryViewHolder(itemView);
    }

    /**
     * Looks up its title, size and icon views once, when the row view is inflated.
     */
    class BatteryViewHolder extends RecyclerView.ViewHolder{

        final TextView titleText;
        final TextView sizeText;
        final ImageView appIconView;

        public BatteryViewHolder(View v) {
            super(v);
            appIconView = (ImageView) v.findViewById(R.id.save_battery_app_icon);
            titleText = (TextView) v.findViewById(R.id.save_battery_list_header);
            sizeText = (TextView) v.findViewById(R.id.speed_booster_inner_list_item_size);
        }
    }
}
