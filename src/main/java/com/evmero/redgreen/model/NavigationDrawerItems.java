/*
 * Plain drawer entry with a public name and an int icon; it reports isSection false, which
 * SectionItem overrides to true.
 */
package com.evmero.redgreen.model;

import com.evmero.redgreen.listeners.Item;

public class NavigationDrawerItems implements Item {

	public String itemName;
	public int itemIcon;

	public NavigationDrawerItems() {
		super();
	}

	public NavigationDrawerItems(String itemName, int itemIcon) {
		super();
		this.itemName = itemName;
		this.itemIcon = itemIcon;
	}

	@Override
	public boolean isSection() {
		return false;

	}
}
