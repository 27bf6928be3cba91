/*
 * Builds the fixed list of hair-color swatches for the picker and fills each entry's map and color
 * ids from the shared ColorItemManager. The constructor fills the list once. getColorAdapter wraps
 * that same list for display, and getColorInfoByIndex reads from it, so adapter positions and
 * indexes here match. Items must be set on the manager before construction, or entries keep their
 * constructor ids.
 */
package com.ralvaro.hair.color;

import android.content.Context;

import com.evnenor.phone.customer.aewagb.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeColorHelper {

	private Context mContext = null;
	
	private List<ColorInfo> mColors = new ArrayList<ColorInfo>();
	
	private ColorItemManager mColorItemManager = null;
	
	public ChangeColorHelper(Context context) {
		mColorItemManager = ColorItemManager.getInstance();
		// Keeps the application context, which is handed to every adapter this helper creates.
		mContext = context.getApplicationContext();
		
		initColorInfo();
	}
	
	private void initColorInfo() {
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_original, ColorType.DEFAULT, -1, -1));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_0, ColorType.COLOR0));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_1, ColorType.COLOR1));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_2, ColorType.COLOR2));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_3, ColorType.COLOR3));
		// Swatch numbering and ColorType do not follow the same order, so list position alone
		// decides where a color appears.
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_4, ColorType.COLOR5));
		// ColorAdapter draws no image for a zero thumbnail, and removing this entry would shift
		// every later index read through getColorInfoByIndex.
		mColors.add(new ColorInfo(0, ColorType.INVALID, -1, -1));	//勿删除-为了界面布局
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_5, ColorType.COLOR6));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_6, ColorType.COLOR4));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_7, ColorType.COLOR7));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_8, ColorType.COLOR8));
		mColors.add(new ColorInfo(R.drawable.hair_color_swatch_9, ColorType.COLOR9));
		
		for(int i=0;i<mColors.size();i++) {
			ColorInfo color= mColors.get(i);
			HairColorItem colorItem = mColorItemManager.getItemByColorType(color.getColorType());
			// Entries whose type has no matching item keep their constructor values: -1 for the
			// four-argument entries, 0 for the rest.
			if (colorItem != null) {
				color.setMapId(colorItem.getMapId());
				// The item's color id is converted through its string form, and parsing throws
				// NumberFormatException if that form is not an integer.
				color.setColorId(Integer.parseInt(colorItem.getColorId()+""));
				mColors.set(i, color);
			}
		}
	}
	
	public ColorAdapter getColorAdapter() {
		return new ColorAdapter(mContext, mColors);
	}
	
	/**
	 * The list holds 12 entries, so index must be 0 to 11 or the list throws
	 * IndexOutOfBoundsException; index 6 returns the INVALID placeholder.
	 */
	public ColorInfo getColorInfoByIndex(int index) {
		return mColors.get(index);
	}
	
}
