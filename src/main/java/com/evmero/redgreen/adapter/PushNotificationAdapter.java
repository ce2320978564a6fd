/*
 * Shows stored push notifications in a RecyclerView, each with its message, a date built from its
 * timestamp, and a settings icon. Tapping the icon opens a popup menu, and choosing any item
 * removes that notification. Removal logs an analytics event, clears the system notification by
 * id, deletes the history row by timestamp, and removes the entry from the list passed in. It then
 * asks a PushNotificationsActivity context to check for an empty list and refreshes every row.
 */
package com.evmero.redgreen.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.activity.PushNotificationsActivity;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.db.DatabaseHandler;
import com.evmero.redgreen.model.PushNotificationData;
import com.evmero.redgreen.utility.Utility;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

public class PushNotificationAdapter extends
	RecyclerView.Adapter<PushNotificationAdapter.NotificationViewHolder> {
	private final List<PushNotificationData> notifications;
	private Context context;

	public PushNotificationAdapter(List<PushNotificationData> notifications, Context context) {
		new DatabaseHandler(context);
		this.notifications = notifications;
		this.context = context;
	}

	class NotificationViewHolder extends RecyclerView.ViewHolder {

		public ImageView settingsIcon;
		public TextView messageText, timeDateText;

		public NotificationViewHolder(View view) {
			super(view);

			messageText = (TextView) view.findViewById(R.id.notificationText);
			timeDateText = (TextView) view.findViewById(R.id.timeDate);
			settingsIcon = (ImageView) view.findViewById(R.id.settings);

		}
	}

	/**
	 * Turns a zero-based Calendar.MONTH value into the full month name for the default locale; 0
	 * gives the first month. Values outside 0 to 11 return "wrong".
	 */
	String getMonthName(int monthNumber) {
		DateFormatSymbols symbols = new DateFormatSymbols();
		String[] months = symbols.getMonths();
		if (monthNumber >= 0 && monthNumber <= 11) {
			return months[monthNumber];
		}
		return "wrong";
	}

	@Override
	public int getItemCount() {

		// A null list counts as empty.
		return notifications != null ? notifications.size() : 0;
	}

	@Override
	public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
		final PushNotificationData notification = notifications.get(position);

		// The raw timestamp string rides on the icon's tag, and the click handler reads it back
		// from the clicked view to find the database row.
		holder.settingsIcon.setTag(this.notifications.get(position).getTimestamp());
		// Timestamps are stored as strings of seconds; multiplying by 1000 gives the milliseconds
		// Calendar expects, so "1000" becomes 1000000 ms. A string that is not numeric makes
		// Long.parseLong throw.
		long timeStamp = Long.parseLong(notification.getTimestamp()) * 1000;

		Calendar calTime = Calendar.getInstance();

		calTime.setTimeInMillis(timeStamp);

		int day = calTime.get(Calendar.DAY_OF_MONTH);
		int month = calTime.get(Calendar.MONTH);
		int year = calTime.get(Calendar.YEAR);
		// The date text reads as the day, a comma, the month name and the year.
		String date = day + ", " + getMonthName(month) + " " + year;

		holder.timeDateText.setText(date);
		holder.messageText.setText(notification.getDesc());

		holder.settingsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String timestamp = v.getTag().toString();
				ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
				PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, v);
				popupMenu.inflate(R.menu.push_notific_menu);
				popupMenu.show();
				// The listener is attached after show(); this still works because a menu choice
				// can only arrive later, from a user tap.
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Any menu item triggers removal, since the chosen item is never
						// inspected.
						RedGreenGoogleAnalytics.redGreenGoogleAnalytics(context, context.getResources().getString(R.string.push_notific_screen), context.getResources().getString(R.string.notification_remove_clicked), context.getResources().getString(R.string.te_notification_remove_clicked));
						DatabaseHandler db = new DatabaseHandler(context);
						Utility.clearSinglePushNotification(context, notification.getId());
						db.removeNotificationsHistory(timestamp);
						// Removes by the position captured at bind time. The notifyDataSetChanged
						// call below rebinds every row, so each listener picks up its position in
						// the shortened list.
						PushNotificationAdapter.this.notifications.remove(position);

						// Only a PushNotificationsActivity context is asked to check whether the
						// list is now empty.
						if (context instanceof PushNotificationsActivity) {
							((PushNotificationsActivity) context).dbListEmptyCheck(PushNotificationAdapter.this.notifications);
						}
						notifyDataSetChanged();
						return true;
					}

				});
			}
		});
	}

	@Override
	public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.push_notific_list_item, parent, false);

		return new NotificationViewHolder(itemView);
	}
}
