/*
 * Backs a ListView of permissions, one row per AppBasedPermissions entry, and the filter type
 * string chooses the row style. "service" gives white names; "activityDP" gives black bold names
 * plus a visible description; any other value gives black names. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.evmero.redgreen.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.model.AppBasedPermissions;

import java.util.ArrayList;

public class PermissionsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AppBasedPermissions> permissions;
	private String filterType;
	
	public PermissionsAdapter(Context context, ArrayList<AppBasedPermissions> permissionList,
			String type) {
		this.context = context;
		this.filterType = type;
		this.permissions = permissionList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return permissions.size();
	}

	@Override
	public Object getItem(int position) {
		return permissions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, since entries carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;

		// Inflates only when no recycled view is offered and attaches a new holder as its tag;
		// recycled rows get their holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_permission_list_item,
					parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder's views are looked up on every call, whether the row is new or recycled, so
		// its fields are always set before they are used.
		holder.nameText = (TextView) convertView
				.findViewById(R.id.txt_permission);
		holder.descText = (TextView) convertView
				.findViewById(R.id.txt_permission_desc);
		holder.iconView = (ImageView) convertView
				.findViewById(R.id.img_permission_icon);
        
		
		// The filter type is compared without regard to case, so "Service" and "SERVICE" behave
		// the same as "service".
		if (filterType.equalsIgnoreCase("service")) {
			holder.nameText.setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (filterType.equalsIgnoreCase("activityDP")) {
			holder.nameText.setTextColor(context.getResources().getColor(
					R.color.black));
			// The description is shown and filled only for activityDP; the other branches do not
			// touch descText.
			holder.descText.setVisibility(View.VISIBLE);
			holder.descText.setText(permissions.get(position).getPermissionDesc());
			holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			holder.nameText.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		holder.nameText.setText(permissions.get(position).getPermissionName());
		holder.iconView.setImageDrawable(permissions.get(position).getPermissionIcon());

		return convertView;
	}


    public class ViewHolder {
        TextView nameText;
        TextView descText;
        ImageView iconView;
    }
	
}
