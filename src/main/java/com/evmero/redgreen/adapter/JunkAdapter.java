/*
 * Feeds a RecyclerView of cleanup options in which the row position decides what each row is. Rows
 * 0 to 4 are checkable tasks, row 5 is a storage summary with colored bars, and rows after 5 list
 * apps with their cache sizes. onBindViewHolder first sets visibility by position group. It then
 * fills the checkbox label and enabled state for rows 0 to 4 from the AppData singleton,
 * ramBoostSize and clipDataEnabled, and attaches click handlers. Checkbox clicks flip the
 * JunkItems checked flag, log an analytics event and report the new state to the
 * CleanClickListener, so setListener has to run before the user can click a checkbox.
 */
package com.evmero.redgreen.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.text.BidiFormatter;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.activity.SpeedBoosterListView;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.listeners.CleanClickListener;
import com.evmero.redgreen.model.JunkItems;
import com.evmero.redgreen.view.LinearColorBar;

import java.util.List;

public class JunkAdapter extends RecyclerView.Adapter<JunkAdapter.MainViewHolder> {
    /**
     * Fixed at construction; on its own it decides whether row 3 can be checked at all.
     */
    private final boolean clipDataEnabled;
    /**
     * Shared formatter used to wrap formatted sizes, so that they keep their own direction when
     * placed inside right-to-left text.
     */
    BidiFormatter bidiFormatter;
    /**
     * RAM amount shown on row 1 with an " MB" suffix and passed to SpeedBoosterListView as the
     * "size" extra; a value of zero or less disables that row.
     */
    private long ramBoostSize;
    private Context context;
    /**
     * Backing list whose size is the item count. Each row's checked flag lives in its JunkItems
     * entry, so the choice survives view recycling and rebinding. Entries 0 to 5 are read by fixed
     * index.
     */
    private List<JunkItems> junkItems;
    /**
     * Formatted total size of the data partition, written by updateStorageHeader each time row 5
     * binds.
     */
    private String totalStorageText;
    /**
     * Available bytes from the most recent updateStorageHeader call.
     */
    private long freeBytes;
    /**
     * Receives the checkbox state after every toggle; set through setListener.
     */
    private CleanClickListener cleanListener;

    public JunkAdapter(List<JunkItems> junkItems, Context context,
                       boolean clipDataEnabled, long ramBoostSize) {
        bidiFormatter = BidiFormatter.getInstance();
        this.junkItems = junkItems;
        this.context = context;
        this.ramBoostSize = ramBoostSize;
        this.clipDataEnabled = clipDataEnabled;
    }

    /**
     * Fills the summary row by splitting the data partition into three parts: junk (from AppData),
     * free (available blocks), and system (whatever is left). Example: with a total of 32 GB, 1 GB
     * of junk and 10 GB free, system comes out as 21 GB. The bars then get ratios of about 0.656,
     * 0.031 and 0.313, which add up to 1.
     */
    private void updateStorageHeader(MainViewHolder holder) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blockSize, totalSize;
        // The long-returning StatFs getters exist only from API 18. Older devices use the int
        // versions, and because blockSize is declared long, the products are still computed in
        // long arithmetic.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            totalSize = blockSize * statFs.getBlockCountLong();
        } else {
            blockSize = statFs.getBlockSize();
            totalSize = blockSize * statFs.getBlockCount();
        }
        long junkBytes = AppData.getInstance().getJunkData();
        // getAvailableBlocks returns an int on every version; multiplying it by the long blockSize
        // keeps large partitions from overflowing.
        freeBytes = blockSize * statFs.getAvailableBlocks();
        // System size is derived as a remainder, so it absorbs every byte that is neither free nor
        // counted as junk.
        long systemBytes = totalSize - junkBytes - freeBytes;
        long youBytes = systemBytes + junkBytes;
        // Kept in the field as well as shown in deviceSizeText.
        totalStorageText = bidiFormatter.unicodeWrap(Formatter.formatShortFileSize(context,
                totalSize));

        holder.deviceSizeText.setText(totalStorageText);
        String freeBytesText = bidiFormatter.unicodeWrap(Formatter.formatShortFileSize(context,
                freeBytes));
        // apps_list_header_memory is a format resource that takes the formatted size as its
        // argument; the same resource is used for the free, junk and system texts.
        holder.freeSizeText.setText(context.getString(
                R.string.apps_list_header_memory, freeBytesText));
        String youBytesText = bidiFormatter.unicodeWrap(Formatter.formatShortFileSize(context,
                youBytes));
        String junkStorageText = bidiFormatter.unicodeWrap(Formatter.formatShortFileSize(context,
                junkBytes));

        // When the formatted junk size equals this exact string, the cache label shows a fixed "0
        // MB" instead of going through the format resource.
        if (junkStorageText.equals("0.00B")) {
            holder.cacheSizeText.setText("0 MB");
        } else {
            holder.cacheSizeText.setText(context.getString(
                    R.string.apps_list_header_memory, junkStorageText));
        }

        String systemBytesText = bidiFormatter.unicodeWrap(Formatter.formatShortFileSize(context,
                systemBytes));
        holder.systemSizeText.setText(context.getString(R.string.apps_list_header_memory,
                systemBytesText));

        // Each single bar gets one share. The combined bar below gets all three shares in the
        // order system, junk, free, which matches the red, blue and green colors set in
        // onBindViewHolder.
        holder.colorBarOne.setRatiosOne((float) systemBytes / (float) totalSize);
        holder.colorBarTwo.setRatiosTwo((float) junkBytes / (float) totalSize);
        holder.colorBarThree.setRatiosThree((float) freeBytes / (float) totalSize);

        holder.colorBar.setRatios((float) systemBytes / (float) totalSize,
                (float) (junkBytes) / (float) totalSize,
                (float) (freeBytes) / (float) totalSize);
    }

    @Override
    public int getItemCount() {
        return junkItems.size();
    }

    /**
     * Binds in two passes. The first if-chain picks the row's look by position group; the later
     * position checks configure the checkbox for positions 0 to 4 only. Both click listeners
     * capture the position given at bind time.
     */
    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {

        // Row 5 is the storage summary. It shows the color bars and sizeText, hides the checkbox,
        // makes the row unclickable, and then computes its numbers in updateStorageHeader.
        if (position == 5) {

            holder.colorBarLayout.setVisibility(View.VISIBLE);
            holder.appSizeCheckBox.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            // Appending "" turns the long cache size into its plain decimal string, without a unit
            // or any size formatting.
            holder.sizeText.setText(junkItems.get(position).getCacheSize() + "");
            if (context != null) {
                // Red, blue and green are assigned in the same order as the system, junk and free
                // ratios that updateStorageHeader passes to the bars.
                holder.colorBar.setColors(context.getResources().getColor(R.color.redColor),
                        context.getResources().getColor(R.color.blueColor),
                        context.getResources().getColor(R.color.greenColor));
            }
            holder.colorBarOne.setColorsOne(context.getResources().getColor(R.color.redColor));
            holder.colorBarTwo.setColorsTwo(context.getResources().getColor(R.color.blueColor));
            holder.colorBarThree.setColorsThree(context.getResources().getColor(R.color.greenColor));

            holder.backgroundAppsLayout.setClickable(false);
            updateStorageHeader(holder);

        } else if (position > 5) {

            // Rows past 5 are app entries. They show an icon, a name and a formatted cache size,
            // with no checkbox, and the row cannot be clicked.
            holder.colorBarLayout.setVisibility(View.GONE);
            holder.appSizeCheckBox.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.appIconView.setImageDrawable(junkItems.get(position).getAppIcon());
            holder.appNameView.setText(junkItems.get(position).getAppName());

            holder.backgroundAppsLayout.setClickable(false);

            // Formats the cache size the same way as the summary texts, wrapped for direction and
            // shown with a short unit.
            String junkStorageText = BidiFormatter.getInstance().unicodeWrap(Formatter.formatShortFileSize(context,
                    junkItems.get(position).getCacheSize()));
            holder.sizeText.setText(junkStorageText);

        } else {

            // Rows 0 to 4 show an icon, a name and the checkbox, and the whole row is clickable.
            // The position checks below decide the checkbox label and whether it is enabled.
            holder.colorBarLayout.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.GONE);
            holder.appIconView.setImageDrawable(junkItems.get(position).getAppIcon());
            holder.appNameView.setText(junkItems.get(position).getAppName());
            holder.appSizeCheckBox.setVisibility(View.VISIBLE);
            holder.backgroundAppsLayout.setClickable(true);
        }

        //ListView Item 0 Check box text View Setting
        if (position == 0) {

            // A null background-app list is treated as zero apps. With zero apps the row's text is
            // blanked and the checkbox is disabled and unchecked.
            int count = 0;
            if (AppData.getInstance().getSaveBatteryBackgroundApps() != null) {
                count = AppData.getInstance().getSaveBatteryBackgroundApps().size();
            }
            if (count>0) {
                holder.appSizeCheckBox.setText(count + "");
                holder.appSizeCheckBox.setEnabled(true);
                holder.appSizeCheckBox.setChecked(junkItems.get(position).isChecked());
            } else {
                holder.appSizeCheckBox.setText("");
                holder.appSizeCheckBox.setEnabled(false);
                holder.appSizeCheckBox.setChecked(false);
            }
        }

        //ListView Item 1 Check box text View Setting
        if (position == 1) {

            // Row 1 is enabled only when ramBoostSize is positive; for example, 250 is shown as
            // "250 MB". The item's checked flag is used only while the row is enabled; otherwise
            // the box is forced unchecked.
            if (ramBoostSize > 0) {
                holder.appSizeCheckBox.setText(ramBoostSize + " MB");
                holder.appSizeCheckBox.setEnabled(true);
                holder.appSizeCheckBox.setChecked(junkItems.get(position).isChecked());
            } else {
                holder.appSizeCheckBox.setText("");
                holder.appSizeCheckBox.setEnabled(false);
                holder.appSizeCheckBox.setChecked(false);
            }
        }

        //ListView Item 2 Check box text View Setting
        if (position == 2) {

            // Follows row 0's rule with the browser history list: a null list counts as zero, and
            // the label is the number of entries.
            int browserHistoryCount = 0;
            if (AppData.getInstance().getBrowserHistory() != null) {
                browserHistoryCount = AppData.getInstance().getBrowserHistory().size();
            }
            if (browserHistoryCount > 0) {
                holder.appSizeCheckBox.setText(browserHistoryCount + "");
                holder.appSizeCheckBox.setEnabled(true);
                holder.appSizeCheckBox.setChecked(junkItems.get(position).isChecked());
            } else {
                holder.appSizeCheckBox.setText("");
                holder.appSizeCheckBox.setEnabled(false);
                holder.appSizeCheckBox.setChecked(false);
            }
        }

        //ListView Item 3 Check box text View Setting
        if (position == 3) {

            // Row 3 never shows a label; clipDataEnabled alone decides whether it is enabled and
            // whether the item's flag is shown.
            if (clipDataEnabled) {
                holder.appSizeCheckBox.setChecked(junkItems.get(position).isChecked());
                holder.appSizeCheckBox.setEnabled(true);
                holder.appSizeCheckBox.setText("");
            } else {
                holder.appSizeCheckBox.setText("");
                holder.appSizeCheckBox.setEnabled(false);
                holder.appSizeCheckBox.setChecked(false);
            }
        }

        //ListView Item 4 Check box text View Setting
        if (position == 4) {

            // Row 4's label is the formatted junk size from AppData. A junk size of zero or less
            // disables the row and unchecks it.
            String junkStorageText = bidiFormatter.unicodeWrap(Formatter.formatShortFileSize(context,
                    AppData.getInstance().getJunkData()));

            if (AppData.getInstance().getJunkData() > 0) {
                holder.appSizeCheckBox.setChecked(junkItems.get(position).isChecked());
                holder.appSizeCheckBox.setEnabled(true);
                holder.appSizeCheckBox.setText(junkStorageText);
            } else {
                holder.appSizeCheckBox.setText("");
                holder.appSizeCheckBox.setEnabled(false);
                holder.appSizeCheckBox.setChecked(false);
            }
        }

        // Flips the item's checked flag and logs the matching checked or unchecked analytics event
        // for rows 0 to 4; other positions log nothing. It then toggles the view and passes the
        // view's new state to cleanListener.
        holder.appSizeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model's current flag picks the event: an item that is checked now logs the
                // "unchecked" event, because this click is clearing it.
                if (junkItems.get(position).isChecked()) {
                    if (position == 0) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.analytics_speedbooster_baground_apps_unchecked), context.getResources().getString(R.string.te_speedbooster_background_apps_unchecked));
                    } else if (position == 1) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.analytics_speedbooster_ramboost_unchecked), context.getResources().getString(R.string.te_speedbooster_ram_boost_unchecked));
                    } else if (position == 2) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.analytics_speedbooster_browser_history_unchecked), context.getResources().getString(R.string.te_speedbooster_clear_browser_history_unchecked));
                    } else if (position == 3) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.analytics_speedbooster_clipdata_unchecked), context.getResources().getString(R.string.te_speedbooster_clipdata_unchecked));
                    } else if (position == 4) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.analytics_speedbooster_junk_unchecked), context.getResources().getString(R.string.te_speedbooster_junk_unchecked));
                    }
                    junkItems.get(position).setChecked(false);
                } else {
                    if (position == 0) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.analytics_speedbooster_baground_apps_checked), context.getResources().getString(R.string.te_speedbooster_background_apps_checked));
                    } else if (position == 1) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.analytics_speedbooster_ramboost_checked), context.getResources().getString(R.string.te_speedbooster_ram_boost_checked));
                    } else if (position == 2) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.analytics_speedbooster_browser_history_checked), context.getResources().getString(R.string.te_speedbooster_clear_browser_history_checked));
                    } else if (position == 3) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.analytics_speedbooster_clipdata_checked), context.getResources().getString(R.string.te_speedbooster_clipdata_checked));
                    } else if (position == 4) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.analytics_speedbooster_junk_checked), context.getResources().getString(R.string.te_speedbooster_junk_checked));
                    }
                    junkItems.get(position).setChecked(true);
                }
                // Flips the view itself. When the view was bound from the item's flag, the view
                // and the model end up in step.
                holder.appSizeCheckBox.toggle();
                // The listener receives the view's state after the toggle.
                cleanListener.toggleStatus(holder.appSizeCheckBox.isChecked());
            }
        });

        // Opens SpeedBoosterListView only for rows 0 to 2, and only while that row's checkbox is
        // enabled. Each intent carries the row as the "position" extra, and row 1 also adds
        // ramBoostSize as "size". Clicks on any other row do nothing here.
        holder.backgroundAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        SpeedBoosterListView.class);
                if (position == 0 && holder.
                        appSizeCheckBox.isEnabled()) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.speed_booster_background_apps_text_clicked), context.getResources().getString(R.string.te_speed_booster_background_apps_text_clicked));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not
                    // an Activity, such as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }

                if (position == 1 && holder.
                        appSizeCheckBox.isEnabled()) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.speed_booster_memory_ram_text_clicked), context.getResources().getString(R.string.te_speed_booster_memory_ram_text_clicked));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("position", position);
                    intent.putExtra("size", ramBoostSize);
                    context.startActivity(intent);
                }
                if (position == 2 && holder.appSizeCheckBox.isEnabled()) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.speed_booster), context.getString(R.string.speed_booster_clear_history_text_clicked), context.getResources().getString(R.string.te_speed_booster_clear_history_text_clicked));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * One layout serves every kind of row. That is why each branch in onBindViewHolder sets the
     * visibility of the bar layout, the checkbox and the size text: a recycled view keeps whatever
     * an earlier row set.
     */
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.speedbooster_main_list_item, parent, false);
        return new MainViewHolder(itemView);
    }

    /**
     * Has to be called before the user can click a checkbox, because the click handler calls the
     * listener directly.
     */
    public void setListener(CleanClickListener listener) {
        this.cleanListener = listener;
    }

    /**
     * Looks up every view the shared row layout may use, once for each inflated view, so that
     * binding only sets values.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {

        final ImageView appIconView;
        final TextView appNameView;
        final CheckedTextView appSizeCheckBox;
        final LinearLayout colorBarLayout;
        final RelativeLayout backgroundAppsLayout;
        private TextView freeSizeText;
        private TextView sizeText;
        private TextView systemSizeText;
        private TextView cacheSizeText;
        private TextView deviceSizeText;
        private TextView marshmallowText;
        private TextView appcacheUsageTitleText;

        private LinearColorBar colorBar;
        private LinearColorBar colorBarOne;
        private LinearColorBar colorBarTwo;
        private LinearColorBar colorBarThree;

        public MainViewHolder(View v) {
            super(v);
            appIconView = (ImageView) v.findViewById(R.id.appIcon);
            appNameView = (TextView) v.findViewById(R.id.appName);
            sizeText = (TextView) v.findViewById(R.id.size);
            appSizeCheckBox = (CheckedTextView) v.findViewById(R.id.appSize);
            colorBarLayout = (LinearLayout) v.findViewById(R.id.linear_color_bar);
            backgroundAppsLayout = (RelativeLayout) v.findViewById(R.id.rl_background_apps);
            colorBar = (LinearColorBar) v.findViewById(R.id.color_bar);
            colorBarOne = (LinearColorBar) v.findViewById(R.id.view_one);
            colorBarTwo = (LinearColorBar) v.findViewById(R.id.view_two);
            colorBarThree = (LinearColorBar) v.findViewById(R.id.view_three);
            systemSizeText = (TextView) v.findViewById(R.id.systemSize);
            cacheSizeText = (TextView) v.findViewById(R.id.cacheSize);
            freeSizeText = (TextView) v.findViewById(R.id.freeSize);
            deviceSizeText = (TextView) v.findViewById(R.id.deviceSize);
            marshmallowText = (TextView) v.findViewById(R.id.marshmallowText);
            appcacheUsageTitleText = (TextView) v.findViewById(R.id.appcache_usage_title_text);

            // From API 23 onward, marshmallowText is shown in place of the app-cache title. The
            // device's SDK level never changes at run time, so deciding this once per holder is
            // enough.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                marshmallowText.setVisibility(View.VISIBLE);
                appcacheUsageTitleText.setVisibility(View.GONE);
            } else {
                marshmallowText.setVisibility(View.GONE);
                appcacheUsageTitleText.setVisibility(View.VISIBLE);
            }
        }

    }
}
