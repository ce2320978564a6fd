/*
 * Shows apps in a two-section list and lets the user move them between the sections one at a time
 * or all at once from a section header; section 0 holds locked apps and section 1 unlocked ones.
 * The locked state is a string set of package names kept in shared preferences. The constructor
 * reads that set, and a background task splits the given app list against it, filling the two
 * in-memory lists on the main thread. Each click edits and commits the set, moves the model
 * between the lists, pushes new counts to the shared LockedAppsCount and to the host context as
 * AppsCount, then rebinds every row.
 */
package com.evmero.redgreen.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.applog.RedGreenToast;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.listeners.AppsCount;
import com.evmero.redgreen.listeners.CheckedtextViewClickListener;
import com.evmero.redgreen.model.AppLockAllAppsModel;
import com.evmero.redgreen.model.LockedAppsCount;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own header listener: a header tap calls headerClick on this adapter, which stores
 * the tapped section in headerAction before the handler reads it. appCategory 0 updates the
 * installed-app counts; any other value updates the system-app counts.
 */
public class AppLockAdapter extends AppLockRecyclerAdapter<AppLockAdapter.MainVH> implements CheckedtextViewClickListener {

    /**
     * The caller's list, read only by the loading task.
     */
    List<AppLockAllAppsModel> allApps = new ArrayList<>();
    /**
     * Section 0 contents, in load order, with apps appended at the end as they get locked.
     */
    List<AppLockAllAppsModel> lockedApps = new ArrayList<>();
    private List<AppLockAllAppsModel> unlockedApps = new ArrayList<>();
    /**
     * Package names that are locked, mirrored to preferences under APPLOCK_KEY. Each click
     * replaces it with a fresh copy before editing it.
     */
    private Set<String> lockedPackageNames = null;
    private int appCategory;
    private Context context;
    private AppsCount appsCountListener;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Section of the last tapped header: 0 means unlock all, 1 means lock all.
     */
    private int headerAction;
    private CheckedtextViewClickListener headerClickListener;
    /**
     * Per-adapter counter, separate from the shared instance from LockedAppsCount.getInstance that
     * the task and click handlers also update.
     */
    private LockedAppsCount lockedAppsCount;
    /**
     * Saved passcode, padded by digit count. Refreshed on each item bind and read by the lock
     * branch of the item click handler to choose between a toast and APPLOCK_FIRST_PACKAGE.
     */
    private String paddedPasscode;

    public AppLockAdapter(Context context, List<AppLockAllAppsModel> allApps, int appCategory) {
        this.appCategory = appCategory;
        this.lockedAppsCount = new LockedAppsCount();
        headerClickListener = this;
        this.context = context;
        // The context must implement AppsCount, or this cast throws ClassCastException. It also
        // hosts the progress dialog.
        appsCountListener = (AppsCount) this.context;
        prefs = this.context.getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Empty when nothing has been saved yet. Every app then lands in the unlocked section, and
        // the click handlers start a new set.
        lockedPackageNames = prefs.getStringSet(Constants.APPLOCK_KEY, new HashSet<String>());
        // Keeps the caller's list itself; the task reads it later on a worker thread.
        this.allApps = allApps;
        lockedApps.clear();
        unlockedApps.clear();
        // The two lists are sorted out on a background thread after the constructor returns, and
        // filled on the main thread when it ends. Until then both sections report zero items.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Partitions allApps into private lists on a worker thread, then appends them to the adapter's
     * lists in onPostExecute, so the lists bound to the RecyclerView change only on the main
     * thread.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        private List<AppLockAllAppsModel> loadedLockedApps = new ArrayList<>();
        private List<AppLockAllAppsModel> loadedUnlockedApps = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading.....");
            // Shown on the main thread before loading starts and dismissed in onPostExecute.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (allApps != null && !allApps.isEmpty()) {
                for (AppLockAllAppsModel appLockAllAppsModel : allApps) {
                    // An app goes to the locked side only if its package name is in the saved set,
                    // and input order is kept. For example, saved {a, b} with apps a, c, b gives
                    // locked a, b and unlocked c.
                    if (lockedPackageNames != null && !lockedPackageNames.isEmpty() && lockedPackageNames.contains(appLockAllAppsModel.getItemPackageName())) {
                        loadedLockedApps.add(appLockAllAppsModel);
                    } else {
                        loadedUnlockedApps.add(appLockAllAppsModel);
                    }
                }


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
            }
            // Appends rather than replaces, which works because the constructor cleared both lists
            // and starts the task once per adapter.
            lockedApps.addAll(loadedLockedApps);
            unlockedApps.addAll(loadedUnlockedApps);
            notifyDataSetChanged();
            // Only the installed category reports totals to the host here. The system category
            // updates only the shared counter until a click.
            if (appCategory == 0) {
                LockedAppsCount.getInstance().setLockedAppsCountInstalled(lockedApps.size());
                appsCountListener.totalAppsCount(lockedApps.size(), unlockedApps.size() + lockedApps.size());
            } else {
                LockedAppsCount.getInstance().setLockedAppsCountSystem(lockedApps.size());
            }
        }
    }

    /**
     * Holds the views of both layouts. findViewById returns null for ids a layout lacks, so header
     * holders use only the header fields and item holders only the item fields.
     */
    public static class MainVH extends RecyclerView.ViewHolder {
        final CheckedTextView titleCheckBox, headerCheckBox;
        final ImageView iconView;
        final TextView headerText;
        final LinearLayout itemLayout;

        public MainVH(View itemView) {
            super(itemView);

            titleCheckBox = (CheckedTextView) itemView.findViewById(R.id.checked_title);
            headerCheckBox = (CheckedTextView) itemView.findViewById(R.id.allCheckedTextView);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
            headerText = (TextView) itemView.findViewById(R.id.title);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutAppLockItem);

        }
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable that has one. Otherwise it
     * draws the drawable into a new ARGB_8888 bitmap of its intrinsic size.
     */
    public static android.graphics.Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // A drawable with no intrinsic size, such as a ColorDrawable reporting -1, can't size a
        // bitmap, so it gets a 1x1 one.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // Single color bitmap will be created of 1x1 pixel
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the whole canvas makes the drawable fill the bitmap, the 1x1 case
        // included.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    @Override
    public int getSectionCount() {
        // Section 0 is the locked apps and section 1 the unlocked apps; each has a header bound by
        // onBindHeaderViewHolder.
        return 2;
    }

    @Override
    public int getItemCount(int section) {
        if (section == 0) {
            return lockedApps != null ? lockedApps.size() : 0;
        } else {
            return unlockedApps != null ? unlockedApps.size() : 0;
        }
    }


    @Override
    public int getItemViewType(int section, int position, int absolutePosition) {
        // Items of section 1 report type 0. All other positions, headers included, keep the base
        // adapter's type, which onCreateViewHolder compares with VIEW_TYPE_HEADER.
        if (section == 1)
            return 0;
        return super.getItemViewType(section, position, absolutePosition);
    }

    @Override
    public void onBindHeaderViewHolder(MainVH holder, final int section) {

        // Re-read from the context on every bind, with the same AppsCount requirement as in the
        // constructor.
        appsCountListener = (AppsCount) context;

        if (section == 0) {

            // The header check mark marks the section, not a selection: checked over the locked
            // section, unchecked over the unlocked one.
            holder.headerCheckBox.setChecked(true);
            int headerCount = lockedApps != null ? lockedApps.size() : 0;
            Spannable spannable = new SpannableString("Locked Applications (" + headerCount + ")");
            // The span covers characters 0 to 19, which is exactly "Locked Applications" (6 + 1 +
            // 12), so only the label is colored and the count in brackets keeps the default color.
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.applock_strip_text_background)), 0, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.headerText.setText(spannable);
        } else {

            int headerCount = unlockedApps != null ? unlockedApps.size() : 0;
            holder.headerCheckBox.setChecked(false);
            Spannable spannable = new SpannableString("UnLocked Applications (" + headerCount + ")");
            // Here 21 covers "UnLocked Applications" (8 + 1 + 12), again leaving the count
            // uncolored.
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.applock_strip_text_background)), 0, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.headerText.setText(spannable);
        }

        holder.headerCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh copy of the saved set: changing the instance getStringSet returns would
                // make the put below look unchanged, and the change would never reach the disk.
                if (lockedPackageNames != null) {
                    lockedPackageNames = new HashSet<String>(prefs.getStringSet(Constants.APPLOCK_KEY,
                            lockedPackageNames));
                }
                // Goes through the listener, which is this adapter, so headerAction holds the
                // tapped section before the branches below read it.
                headerClickListener.headerClick(section);
                // Tapping the locked header unlocks every app. Each model is appended to the
                // unlocked list and its package leaves the set; the locked list is cleared only
                // after the loop, so its indices stay valid while iterating.
                if (headerAction == 0) {
                    if (appCategory == 0) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.app_lock), context.getString(R.string.applock_main_unlockall_installed_clicked), context.getResources().getString(R.string.te_applock_main_unlockall_installed_button_click));
                    } else {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.app_lock), context.getString(R.string.applock_main_unlockall_system_clicked), context.getResources().getString(R.string.te_applock_main_unlockall_system_button_click));
                    }
                    if (lockedApps != null && lockedPackageNames != null) {
                        for (int i = 0; i < lockedApps.size(); i++) {
                            unlockedApps.add(lockedApps.get(i));
                            lockedPackageNames.remove(lockedApps.get(i).getItemPackageName());
                            // The set is put and committed once per app inside the loop, so moving
                            // n apps means n synchronous writes.
                            prefsEditor.putStringSet(Constants.APPLOCK_KEY, lockedPackageNames);
                            prefsEditor.commit();
                        }
                        lockedApps.clear();
                    }
                } else if (headerAction == 1) {
                    if (appCategory == 0) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.app_lock), context.getString(R.string.applock_main_lockall_installed_clicked), context.getResources().getString(R.string.te_applock_main_lockall_installed_button_click));
                    } else {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.app_lock), context.getString(R.string.applock_main_lockall_system_clicked), context.getResources().getString(R.string.te_applock_main_lockall_system_button_click));
                    }
                    if (lockedPackageNames != null && unlockedApps != null) {
                        for (int i = 0; i < unlockedApps.size(); i++) {
                            lockedApps.add(unlockedApps.get(i));
                            lockedPackageNames.add(unlockedApps.get(i).getItemPackageName());
                            prefsEditor.putStringSet(Constants.APPLOCK_KEY, lockedPackageNames);
                            prefsEditor.commit();
                        }
                        unlockedApps.clear();
                    }
                }
                if (appCategory == 0) {
                    if (lockedApps != null) {
                        LockedAppsCount.getInstance().setLockedAppsCountInstalled(lockedApps.size());
                    } else {
                        LockedAppsCount.getInstance().setLockedAppsCountInstalled(0);
                    }
                } else {
                    if (lockedApps != null) {
                        LockedAppsCount.getInstance().setLockedAppsCountSystem(lockedApps.size());
                    } else {
                        LockedAppsCount.getInstance().setLockedAppsCountSystem(0);
                    }
                }
                // Reports (locked, locked + unlocked); for example, 3 locked and 7 unlocked send
                // (3, 10).
                appsCountListener.totalAppsCount(lockedApps != null ? lockedApps.size() : 0, (unlockedApps != null ? unlockedApps.size() : 0) + (lockedApps != null ? lockedApps.size() : 0));


                // Rebinding every row also refreshes the headers' counts and the positions
                // captured by the item listeners.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(final MainVH holder, final int section, final int relativePosition, int absolutePosition) {
        // The passcode is stored as an int, so leading zeros are lost. With nothing saved, the
        // default 999999 gives a six-character string.
        String passcodeString = String.valueOf(prefs.getInt(Constants.passwordFinal, 999999));
        // Prefixes one of the zero resource strings, chosen by the number's length, to restore the
        // dropped leading zeros. Any other length is used unchanged.
        if (passcodeString.length() == Constants.ONE) {
            paddedPasscode = context.getResources().getString(R.string.zero_zero_zero) + passcodeString;
        } else if (passcodeString.length() == Constants.TWO) {
            paddedPasscode = context.getResources().getString(R.string.zero_zero) + passcodeString;
        } else if (passcodeString.length() == Constants.THREE) {
            paddedPasscode = context.getResources().getString(R.string.zero) + passcodeString;
        } else {
            paddedPasscode = passcodeString;
        }


            // relativePosition indexes the section's own list: lockedApps in section 0,
            // unlockedApps in section 1.
            if (section == 0) {
                // The icon is converted to a bitmap on every bind, on the main thread.
                android.graphics.Bitmap bitmap = drawableToBitmap(lockedApps.get(relativePosition).getAppIcon());
                holder.titleCheckBox.setText(lockedApps.get(relativePosition).getItemTitle());
                holder.titleCheckBox.setChecked(true);
                holder.iconView.setImageBitmap(bitmap);


            } else {
                android.graphics.Bitmap bitmap = drawableToBitmap(unlockedApps.get(relativePosition).getAppIcon());
                holder.titleCheckBox.setText(unlockedApps.get(relativePosition).getItemTitle());
                holder.iconView.setImageBitmap(bitmap);
            }
            lockedAppsCount.setLockedAppsCount(unlockedApps.size());

            // The listener captures section and relativePosition from this bind. The
            // notifyDataSetChanged at its end rebinds the rows, so later taps see fresh positions.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh copy of the saved set, as in the header handler.
                    if (lockedPackageNames != null) {
                        lockedPackageNames = new HashSet<String>(prefs.getStringSet(Constants.APPLOCK_KEY,
                                lockedPackageNames));
                    }
                    // Both categories run the same steps. They differ in which counter they update
                    // and in catching any Exception versus only IndexOutOfBoundsException.
                    if (appCategory == 0) {
                        if (section == 0) {
                            if (lockedPackageNames != null && lockedApps != null) {
                                try {
                                    // Unlock: the set is saved first. The model is then appended
                                    // to the unlocked list before it is removed from lockedApps,
                                    // because the remove shifts relativePosition onto the next
                                    // app.
                                    lockedPackageNames.remove(lockedApps.get(relativePosition).getItemPackageName());
                                    prefsEditor.putStringSet(Constants.APPLOCK_KEY, lockedPackageNames);
                                    prefsEditor.commit();
                                    RedGreenToast.redGreenToast(lockedApps.get(relativePosition).getItemTitle() + " UnLocked", context);
                                    unlockedApps.add(lockedApps.get(relativePosition));
                                    lockedApps.remove(relativePosition);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            if (lockedPackageNames != null && unlockedApps != null) {
                                try {
                                    // An empty passcode string, or one longer than four characters
                                    // such as the 999999 default, stores the message in
                                    // APPLOCK_FIRST_PACKAGE instead of showing a toast now.
                                    if (paddedPasscode == null || paddedPasscode.isEmpty() || paddedPasscode.length() > 4) {
                                        Constants.APPLOCK_FIRST_PACKAGE = unlockedApps.get(relativePosition).getItemTitle() + " Locked";
                                    } else {
                                        RedGreenToast.redGreenToast(unlockedApps.get(relativePosition).getItemTitle() + " Locked", context);
                                    }

                                    // Lock: the package is saved to the set, then the model is
                                    // appended to lockedApps and removed from unlockedApps, in the
                                    // same order as the unlock branch.
                                    lockedPackageNames.add(unlockedApps.get(relativePosition).getItemPackageName());
                                    prefsEditor.putStringSet(Constants.APPLOCK_KEY, lockedPackageNames);
                                    prefsEditor.commit();
                                    lockedApps.add(unlockedApps.get(relativePosition));
                                    unlockedApps.remove(relativePosition);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Updates this adapter's own counter; the shared instance is updated after
                        // both branches.
                        lockedAppsCount.setLockedAppsCountInstalled(lockedApps.size());
                    } else {
                        if (section == 0) {
                            if (lockedPackageNames != null && lockedApps != null) {
                                try {
                                    lockedPackageNames.remove(lockedApps.get(relativePosition).getItemPackageName());
                                    prefsEditor.putStringSet(Constants.APPLOCK_KEY, lockedPackageNames);
                                    prefsEditor.commit();
                                    RedGreenToast.redGreenToast(lockedApps.get(relativePosition).getItemTitle() + " UnLocked", context);
                                    unlockedApps.add(lockedApps.get(relativePosition));
                                    lockedApps.remove(relativePosition);

                                } catch (IndexOutOfBoundsException e) {
                                    // stale position, ignored
                                }
                            }

                        } else {
                            if (lockedPackageNames != null && unlockedApps != null) {
                                try {
                                    if (paddedPasscode == null || paddedPasscode.isEmpty() || paddedPasscode.length() > 4) {
                                        Constants.APPLOCK_FIRST_PACKAGE = unlockedApps.get(relativePosition).getItemTitle() + " Locked";
                                    } else {
                                        RedGreenToast.redGreenToast(unlockedApps.get(relativePosition).getItemTitle() + " Locked", context);
                                    }
                                    lockedPackageNames.add(unlockedApps.get(relativePosition).getItemPackageName());
                                    prefsEditor.putStringSet(Constants.APPLOCK_KEY, lockedPackageNames);
                                    prefsEditor.commit();
                                    lockedApps.add(unlockedApps.get(relativePosition));
                                    unlockedApps.remove(relativePosition);

                                } catch (IndexOutOfBoundsException e) {
                                    // stale position, ignored
                                }
                            }
                        }
                        // Same per-adapter update for the system category.
                        lockedAppsCount.setLockedAppsCountSystem(lockedApps.size());
                    }

                    // Unlike the loading task, a click reports totals to the host for both
                    // categories.
                    appsCountListener = (AppsCount) context;
                    if (appCategory == 0) {
                        LockedAppsCount.getInstance().setLockedAppsCountInstalled(lockedApps.size());
                        appsCountListener.totalAppsCount(lockedApps.size(), unlockedApps.size() + lockedApps.size());
                    } else {
                        LockedAppsCount.getInstance().setLockedAppsCountSystem(lockedApps.size());
                        appsCountListener.totalAppsCount(lockedApps.size(), unlockedApps.size() + lockedApps.size());

                    }
                    notifyDataSetChanged();

                }
            });
        }

    @Override
    public MainVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows default to the item layout; only the header type gets the header layout. Both are
        // wrapped in MainVH.
        int layoutId = R.layout.applock_list_item;
        switch (viewType) {
            // header view type
            case VIEW_TYPE_HEADER:
                layoutId = R.layout.applock_list_item_header;
                break;
        }

        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new MainVH(view);
    }


    @Override
    public void headerClick(int section) {
        // Called synchronously from the header click handler, so the handler reads this value
        // right after setting it.
        headerAction = section;

    }

}
