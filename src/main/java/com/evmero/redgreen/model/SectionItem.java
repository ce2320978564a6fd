/*
 * Drawer entry that carries a title and reports isSection true; the inherited itemName stays null
 * and itemIcon stays 0.
 */
package com.evmero.redgreen.model;

import com.evmero.redgreen.listeners.Item;

public class SectionItem extends NavigationDrawerItems implements Item {

	private String title;

	public SectionItem(String title) {
		super();
		this.title = title;
	}


	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

}
