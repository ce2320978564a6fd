/*
 * Supplies navigation drawer rows to a ListView from a mixed list of section headers and
 * navigation entries. Each call to getView inflates a new row, chosen by whether the item is a
 * section. Section rows are made non-clickable, and only the one at position 0 gets its title and
 * background set. Entry rows show the item's name and icon. selectItem and setSelectedItem store a
 * chosen position; selectItem also redraws the list.
 */
package com.evmero.redgreen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.listeners.Item;
import com.evmero.redgreen.model.NavigationDrawerItems;
import com.evmero.redgreen.model.SectionItem;

import java.util.List;

public class DrawerItemCustomAdapter extends BaseAdapter{
	private Context context;
	private List<Item> items = null;
	private int selectedItem;
    private SharedPreferences prefs;

	public DrawerItemCustomAdapter(Context context,int layoutResourceId, List<Item> items ) {        
		super();
		this.context = context;    
		this.items = items;    
        prefs = context.getSharedPreferences(Constants.REDGREEN_PREFS,Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return items.size();

	}

	@Override
	public Object getItem(int position) {
		return items.get(position);		
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions, so an id changes when items are inserted or removed before
		// it.
		return position;
	}


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = null;

        // Requires the context to be an Activity, or this cast throws a ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        // A new holder is made on every call and is not stored on the row. convertView is never
        // reused, so every row is inflated fresh.
        DrawerItemViewHolder viewHolder = new DrawerItemViewHolder();

        final Item item = items.get(position);
        // An item whose isSection returns true must be a SectionItem, and any other must be a
        // NavigationDrawerItems, or the casts below throw.
        if(item.isSection()){

            final SectionItem si = (SectionItem)item;

            // Inflated with no parent, so the layout params on the section layout's root are
            // dropped.
            row = inflater.inflate(R.layout.list_item_section, null);

            // Setting a click listener, even null, makes the view clickable. The header then
            // consumes taps, so the list's item click does not fire for it.
            row.setOnClickListener(null);

            row.setOnLongClickListener(null);

            // setOnLongClickListener just made the row long-clickable, so this call must come
            // after it to turn that off.
            row.setLongClickable(false);
            viewHolder.sectionText = (TextView)row.findViewById(R.id.list_item_section_text);

            // Only the header at position 0 gets its title, visibility and background here.
            // Headers at other positions keep what the layout declares.
            if(position==0) {
                viewHolder.sectionText.setVisibility(View.VISIBLE);
                viewHolder.sectionText.setText(si.getTitle());
                row.setVisibility(View.VISIBLE);
                row.setBackgroundColor(context.getResources().getColor(R.color.applock_header_background));
            }

        }
        else{

            NavigationDrawerItems nvi = (NavigationDrawerItems)item;

            // Inflated with the parent but not attached, so the ListView's layout params apply and
            // the ListView adds the row itself.
            row = inflater.inflate(R.layout.navigationdrawer_list_item, parent, false);

            viewHolder.title = (TextView) row.findViewById(R.id.nav_title);
            viewHolder.icon = (ImageView)row.findViewById(R.id.nav_icon);

            if(viewHolder.title != null) {                    
                // set title if viewholder contains title
                viewHolder.title.setText(nvi.itemName);       
            }
            if(viewHolder.icon != null) { // if the icon is present
                viewHolder.icon.setImageResource(nvi.itemIcon); // set image     
                // Scales the icon to fill the view, cropping whatever overflows.
                viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);  // crop scale type
            }

        }



        return row;
    }

    /**
     * Stores the selection and redraws the list. setSelectedItem stores it without redrawing.
     */
    public void selectItem(int position) {
        selectedItem = position;
        notifyDataSetChanged();

    }

    public void setSelectedItem(int position) {
        selectedItem = position;

    }

    /**
     * Only groups the views found during a single getView call; it is never kept on a row.
     */
    class DrawerItemViewHolder
	{
		TextView title;         
		ImageView icon;
        TextView sectionText;


    }




}
