package com.evmero.redgreen.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Sectioned list: each section is one header row (view type -2, shown even when the section is
 * empty) followed by that section's items. Subclasses give the sections and bind the rows; this
 * class maps the RecyclerView's flat positions onto them. absolutePosition is the row's flat
 * adapter position (headers included).
 */
public abstract class AppLockRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected static final int VIEW_TYPE_HEADER = -2;
    protected static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    /**
     * View type of an item row; every item is VIEW_TYPE_ITEM unless a subclass says otherwise.
     */
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Returns {section, relativePosition} for a flat position; relativePosition is -1 for the
     * section's header.
     */
    private int[] locate(int position) {
        int sectionStart = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getItemCount(section);
            if (position <= sectionStart + size) {
                return new int[]{section, position - sectionStart - 1};
            }
            sectionStart += size + 1;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    @Override
    public final int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getItemCount(section) + 1;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        int[] location = locate(position);
        if (location[1] < 0) {
            return VIEW_TYPE_HEADER;
        }
        return getItemViewType(location[0], location[1], position);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        int[] location = locate(position);
        if (location[1] < 0) {
            onBindHeaderViewHolder(holder, location[0]);
        } else {
            onBindViewHolder(holder, location[0], location[1], position);
        }
    }
}
