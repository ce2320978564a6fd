/*
 * Binds a list of stored app records to rows showing the app's label and icon, a "last used"
 * footer, a readable size and a check state. The label and icon come from the package manager by
 * package name, with a fallback when the lookup fails. Row taps go to a static listener on one of
 * two fragments, chosen by listType. The adapter keeps the list reference it is given, so callers
 * change rows by changing that list and notifying the adapter.
 */
package com.evmero.redgreen.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.text.BidiFormatter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.fragments.AppManagerFavoriteFragment;
import com.evmero.redgreen.fragments.AppManagerInstalledAppsFragment;
import com.evmero.redgreen.model.CleanAppDB;
import com.evmero.redgreen.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.AppManagerViewHolder> {

    private final BidiFormatter bidiFormatter;
    private Context context;
    /**
     * The constructor replaces this default with the list passed in, which may be null.
     */
    List<CleanAppDB> items = new ArrayList<CleanAppDB>();
    /**
     * 0 sends row taps to the installed-apps fragment's listener; any other value sends them to
     * the favorites fragment's listener.
     */
    private int listType;
    private PackageManager packageManager;


    public AppManagerAdapter(Context context, List<CleanAppDB> items,int listType) {
        this.context = context;
        this.items = items;
        this.listType = listType;
        packageManager = context.getPackageManager();

        bidiFormatter = BidiFormatter.getInstance();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView never calls onBindViewHolder on it.
        return (null != items ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(AppManagerViewHolder holder, final int position) {
        String packageName = items.get(position).getPackageName();
        holder.footerText.setText(context.getResources().getString(R.string.last_used)+String.format(items.get(position).getDateTime()));

        if(items.get(position).getApp_size()!=null) {
            // The stored size is a decimal byte count in text form. Rows with a null size show no
            // size.
            holder.checkedTitle.setText(Utility.readableFileSize(Long.parseLong(items.get(position).getApp_size())));
        } else {
            holder.checkedTitle.setText("");
        }
        // If the package is no longer installed, the lookup throws and is caught here. The header
        // then shows the package name and the icon the default one, not what the recycled view
        // last showed.
        try {
            String app_name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
            Drawable appIcon = packageManager.getApplicationIcon(packageName);

            holder.headerText.setText(app_name);
            holder.appIcon.setImageDrawable(appIcon);
        }catch (Exception e){
            e.printStackTrace();
            holder.headerText.setText(packageName);
            holder.appIcon.setImageDrawable(packageManager.getDefaultActivityIcon());
        }

        // Holders are recycled, so the check state is set on every bind rather than once when the
        // holder is created.
        holder.checkedTitle.setChecked(items.get(position).isChecked());

        // A new listener is made on each bind and keeps the position from that bind. The list must
        // be rebound after items move so taps report the right index.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listType == 0)
                {
                    // The fragment's static listener must be set before any tap, or this call
                    // throws a NullPointerException.
                    AppManagerInstalledAppsFragment.listener.onItemClick(view,position);
                }
                else
                {
                    AppManagerFavoriteFragment.listener.onItemClick(view,position);
                }
            }
        });

    }

    @Override
    public AppManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching keeps the parent's layout params; the
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_manager_list_item, parent, false);
        return new AppManagerViewHolder(view);
    }
    /**
     * Caches the five row views once per inflated layout so binding does no view lookups.
     */
    class AppManagerViewHolder extends RecyclerView.ViewHolder {

        final CheckedTextView checkedTitle;
        final ImageView appIcon;
        final TextView headerText;
        final TextView footerText;
        final RelativeLayout parentLayout;

        public AppManagerViewHolder(View view) {
            super(view);
            checkedTitle = (CheckedTextView) view.findViewById(R.id.app_manager_checked_title);
            appIcon = (ImageView) view.findViewById(R.id.app_manager_app_icon);
            headerText = (TextView) view.findViewById(R.id.app_manager_list_header);
            footerText = (TextView) view.findViewById(R.id.app_manager_list_footer);
            parentLayout = (RelativeLayout) view.findViewById(R.id.parentView);

        }
    }
}
