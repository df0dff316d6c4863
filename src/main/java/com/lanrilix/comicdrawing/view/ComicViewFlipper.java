package com.lanrilix.comicdrawing.view;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * The book: one child per page, turned by Main.
 */
public class ComicViewFlipper extends ViewFlipper {

	public ComicViewFlipper(Context context) {
		super(context);
	}
}
