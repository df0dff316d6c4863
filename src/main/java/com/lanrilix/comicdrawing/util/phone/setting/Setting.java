package com.lanrilix.comicdrawing.util.phone.setting;

import android.graphics.Rect;

import com.lanrilix.comicdrawing.model.ContentButton;
import com.lanrilix.comicdrawing.util.Phone;

import java.util.Vector;

/**
 * The layout of the book for a screen.
 */
public class Setting {

	/** Set before a page turn so that the page shown next is laid over the whole screen. */
	public static boolean allowLayout = true;

	final private int columns = 6, rows = 10, firstPage = 2, pageCount = 60;

	/**
	 * One button for each drawing page (flipper children 2 to 61), in a grid over the screen
	 * with wide gaps, where a fling can start.
	 */
	public Vector<ContentButton> getContentButton() {
		Vector<ContentButton> buttons = new Vector<ContentButton>();
		int width = Phone.screenWidth / columns, height = Phone.screenHeight / rows,
				margin = Math.min(width, height) / 4;
		for (int i = 0; i < pageCount; i++) {
			int left = i % columns * width, top = i / columns * height;
			buttons.add(new ContentButton(new Rect(left + margin, top + margin,
					left + width - margin, top + height - margin), firstPage + i));
		}
		return buttons;
	}
}
