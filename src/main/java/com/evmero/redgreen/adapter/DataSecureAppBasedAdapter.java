/*
 * Shows a list of apps, each with its name, icon and an indicator that is red when its package is
 * in the stored deny set and green otherwise. Tapping the indicator moves the package between the
 * allow and deny string sets in shared preferences. It then commits both sets, logs an analytics
 * event and passes the new sets to the listener. Tapping the row reports its position to the
 * listener, records it as selected and redraws every row. Each bind reads the deny set again, so
 * indicators follow what is stored.
 */
package com.evmero.redgreen.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.listeners.DataSecurityListener;
import com.evmero.redgreen.model.DataTypeListItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter for the DataSecurity App based List.
 */
public class DataSecureAppBasedAdapter extends RecyclerView.Adapter<DataSecureAppBasedAdapter.DataSecureViewHolder> {

    private Context context;
    private List<DataTypeListItem> items;
    private DataSecurityListener listener;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Both sets are read from preferences in the constructor; the deny set is read again on every
     * bind and both are copied afresh on every toggle. Each is null if its key has never been stored.
     */
    private Set<String> denyApps,allowApps;
    private int selectedPosition = -1; // no selection by default
    private LayoutInflater inflater;

    public DataSecureAppBasedAdapter(Context context, List<DataTypeListItem> items,DataSecurityListener listener) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
        this.listener=listener;
        // One editor is made here and reused by every toggle.
        prefs = context.getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        denyApps = prefs.getStringSet(Constants.DENY_APPS_KEY,null);
        allowApps = prefs.getStringSet(Constants.ALLOW_APPS_KEY,null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final DataSecureViewHolder holder, final int position) {
        // Read again on each bind so that rows redrawn after a toggle, or after another writer
        // changed the preference, show the current state.
        denyApps = prefs.getStringSet(Constants.DENY_APPS_KEY,null);

        // When the deny key has never been stored, the indicator color is not set. A recycled
        // holder then keeps whatever background it last had.
        if (denyApps != null) {
            if (denyApps.contains(items.get(position).getPackageName())) {
                holder.deniedIcon.setBackgroundColor(context.getResources().getColor(R.color.redColor));
            } else {
                holder.deniedIcon.setBackgroundColor(context.getResources().getColor(R.color.greenColor));
            }
        }

        holder.appName.setText(items.get(position).getAppName());
        holder.appIcon.setBackgroundDrawable(items.get(position).getAppIcon());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener!=null){
                    listener.securityListener(position);
                }
                selectedPosition = position;
                // Rebinds every row, which also reads the deny set again for each indicator.
                notifyDataSetChanged();
            }
        });

        holder.deniedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fresh copies: changing the instances getStringSet returns would make the puts
                // below look unchanged, and the change would never reach the disk.
                allowApps = new HashSet<String>(prefs.getStringSet(Constants.ALLOW_APPS_KEY,new HashSet<String>()));
                denyApps = new HashSet<String>(prefs.getStringSet(Constants.DENY_APPS_KEY,new HashSet<String>()));

                // A package in the deny set moves to allow. Any other package, including one in
                // neither set, moves to deny. For example, a package in neither set turns red on
                // the first tap and green on the second.
                if (denyApps.contains(items.get(position).getPackageName())) {

                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context,context.getResources().getString(R.string.ds),
                            context.getResources().getString(R.string.ds_list_item_allow_clk)+" for "+items.get(position).getAppName()+" app",
                            context.getResources().getString(R.string.ds_list_item_allow_clk_desc)+" for "+items.get(position).getAppName()+" app");

                    holder.deniedIcon.setBackgroundColor(context.getResources().getColor(R.color.greenColor));
                    allowApps.add(items.get(position).getPackageName());
                    denyApps.remove(items.get(position).getPackageName());

                    // Each commit writes synchronously. Between the two commits only the allow set
                    // has its new value on disk.
                    prefsEditor.putStringSet(Constants.ALLOW_APPS_KEY,allowApps);
                    prefsEditor.commit();
                    prefsEditor.putStringSet(Constants.DENY_APPS_KEY,denyApps);
                    prefsEditor.commit();

                } else {

                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context,context.getResources().getString(R.string.ds),
                            context.getResources().getString(R.string.ds_list_item_deny_clk)+" for "+items.get(position).getAppName()+" app",
                            context.getResources().getString(R.string.ds_list_item_deny_clk_desc)+" for "+items.get(position).getAppName()+" app");

                    holder.deniedIcon.setBackgroundColor(context.getResources().getColor(R.color.redColor));
                    allowApps.remove(items.get(position).getPackageName());
                    denyApps.add(items.get(position).getPackageName());

                    prefsEditor.putStringSet(Constants.ALLOW_APPS_KEY,allowApps);
                    prefsEditor.commit();
                    prefsEditor.putStringSet(Constants.DENY_APPS_KEY,denyApps);
                    prefsEditor.commit();
                }
                // The listener gets the local copies just written, not sets read back from
                // preferences.
                if (listener!=null){
                    listener.updateAllowDenyAppsCountOnHeader(allowApps,denyApps);
                }
            }
        });
    }

    @Override
    public DataSecureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Attached by the RecyclerView itself, so inflate keeps the parent's layout params without
        // attaching.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appbased_list_item, parent, false);


        return new DataSecureViewHolder(view);
    }


    /**
     * Holds the row views found once when the layout is inflated.
     */
    class DataSecureViewHolder extends RecyclerView.ViewHolder {


        final LinearLayout itemLayout;
        final ImageView appIcon;
        final ImageView deniedIcon;
        final TextView appName;


        public DataSecureViewHolder(View view) {
            super(view);
            appIcon = (ImageView) view.findViewById(R.id.img_app_icon);
            deniedIcon = (ImageView) view.findViewById(R.id.isDenied);
            appName = (TextView) view.findViewById(R.id.txt_app_name);

            itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);


        }
    }

}
