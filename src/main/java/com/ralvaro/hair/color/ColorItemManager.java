/*
 * Lazily created, process-wide holder for the HairColorItem list that ChangeColorHelper searches
 * by color type. setColorItems stores the caller's list reference, so later changes to that list
 * show up in lookups.
 */
package com.ralvaro.hair.color;

import java.util.List;

public class ColorItemManager {

	private static ColorItemManager mColorItemManager = null;
	
	private List<HairColorItem> mColorItems = null;
	
	private ColorItemManager() {
		
	}
	
	public static ColorItemManager getInstance() {
		if (mColorItemManager == null) {
			mColorItemManager = new ColorItemManager();
		}
		
		return mColorItemManager;
	}
	
	public void setColorItems(List<HairColorItem> colorItems) {
		mColorItems = colorItems;
	}
	
	public List<HairColorItem> getColorItems() {
		return mColorItems;
	}
	
	/**
	 * Scans in order and returns the first item whose color id equals the type's id, or null when
	 * no list is set or nothing matches.
	 */
	public HairColorItem getItemByColorType(ColorType colorType) {
		if (mColorItems != null) {
			for(HairColorItem item : mColorItems) {
				if (item.getColorId() == colorType.id) {
					return item;
				}
			}
		}
		
		return null;
	}
}
