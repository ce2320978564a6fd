/*
 * Reads browser history rows from the bookmarks content provider and publishes them as
 * SaveBatteryModel entries with a title and a favicon. doInBackground queries the provider and
 * decodes each row's icon off the main thread, then returns the filled list. AsyncTask passes that
 * list to onPostExecute, which stores it in the AppData singleton. Column names come from the
 * nested BookmarkColumns constants, and the resolver, selection and column fields are set as the
 * load proceeds.
 */
package com.evmero.redgreen.global;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;

import com.evmero.redgreen.R;
import com.evmero.redgreen.model.SaveBatteryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask that loads the browser history.
 */
public class BrowserAsyncTask extends AsyncTask<Void, Void, List<SaveBatteryModel>> {

    /**
     * Filled by loadBrowserHistory and returned from doInBackground, so onPostExecute receives
     * this same list.
     */
    private List<SaveBatteryModel> history = new ArrayList<SaveBatteryModel>();
    private Context context;
    private ContentResolver contentResolver;
    private String bookmark;
    /**
     * Holds the filter "bookmark = 0", so rows flagged as bookmarks are left out of the query.
     */
    private String selection;
    private String title;
    private String urlCol;
    private String iconCol;

    @Override
    protected List<SaveBatteryModel> doInBackground(Void... voids) {
        loadBrowserHistory(this.context);
        return history;
    }

    @Override
    protected void onPostExecute(List<SaveBatteryModel> browserHistories) {
        super.onPostExecute(browserHistories);
        // Runs on the main thread with the list built in doInBackground.
        AppData.getInstance().setBrowserHistory(browserHistories);
    }

    public BrowserAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * Method to load the browser history.
     *
     * @param context The context of the application
     */
    private void loadBrowserHistory(Context context) {
        contentResolver = context.getContentResolver();
        Uri bookmarksUri = Uri.parse("content://browser/bookmarks");
        bookmark = BookmarkColumns.BOOKMARK;
        if (bookmark != null) {
            selection = bookmark + " = 0";
        }
        title = BookmarkColumns.TITLE;
        urlCol = BookmarkColumns.URL;
        if (title != null && urlCol != null) {
            // Only the title, URL and favicon columns are fetched.
            String[] projection = {title, urlCol, BookmarkColumns.FAVICON};
            Cursor historyCursor = null;
            if (contentResolver != null) {
                // No sort order is given, so rows arrive in whatever order the provider returns; a
                // null cursor leaves the history empty.
                historyCursor = contentResolver.query(bookmarksUri, projection, selection, null, null);
            }
            Bitmap bitmap = null;
            BitmapFactory.Options options;
            options = new BitmapFactory.Options();
            // Purgeable decoding lets older Android versions reclaim the pixel memory of decoded
            // favicons; newer versions ignore the flag.
            options.inPurgeable = true;
            // A 16 KB scratch buffer (16 * 1024 = 16384 bytes) shared by every decode in the loop
            // instead of a fresh one per row.
            options.inTempStorage = new byte[16 * 1024];
            if (historyCursor != null && historyCursor.getCount() > 0) {
                while (historyCursor.moveToNext()) {
                    final String name = historyCursor.getString(historyCursor.getColumnIndex(title));
                    final String url = historyCursor.getString(historyCursor.getColumnIndex(urlCol));
                    iconCol = BookmarkColumns.FAVICON;
                    byte[] icon = historyCursor.getBlob(historyCursor.getColumnIndex(iconCol));
                    // An OutOfMemoryError during decoding is caught so one large icon does not end
                    // the loop; the row is still added, with a null bitmap, because bitmap is
                    // cleared after each row.
                    try {
                        // Rows without a favicon blob get the no_iamge drawable as their icon.
                        if (icon != null) {
                            bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length, options);
                        } else {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_iamge);
                        }
                    } catch (OutOfMemoryError oo) {
                    }
                    SaveBatteryModel browserHistory = new SaveBatteryModel();
                    browserHistory.setAppTitle(name);
                    // Wrapped with the app's resources so the drawable uses the screen density.
                    browserHistory.setAppIcon(new BitmapDrawable(context.getResources(), bitmap));
                    // Clearing the local after every row means a failed decode on the next row
                    // leaves it null rather than reusing this row's image.
                    if (bitmap != null)
                        bitmap = null;
                    history.add(browserHistory);
                }
            }
            // The cursor is closed once all rows have been read.
            if (historyCursor != null) {
                historyCursor.close();
            }
        }
    }

    /**
     * Column names of the browser's bookmarks table.
     */
    public static class BookmarkColumns implements BaseColumns {

        /**
         * Column names used in the projection and selection; implementing BaseColumns also brings
         * in _ID and _COUNT.
         */
        public static final String URL = "url";

        public static final String VISITS = "visits";

        public static final String DATE = "date";

        /**
         * Flag column compared with 0 in the selection.
         */
        public static final String BOOKMARK = "bookmark";

        public static final String TITLE = "title";

        /**
         * Blob column decoded into each row's icon.
         */
        public static final String FAVICON = "favicon";

        public static final String THUMBNAIL = "thumbnail";

        public static final String TOUCH_ICON = "touch_icon";

        public static final String USER_ENTERED = "user_entered";
        public static final String CREATED = "created";
    }
}
