package com.lanrilix.comicdrawing.view;

import android.content.Context;
import android.view.ViewGroup;

import com.lanrilix.comicdrawing.util.Phone;
import com.lanrilix.comicdrawing.util.phone.setting.Setting;

/**
 * A drawing page: the ComicImageView at child 0, the DrawingBoardView at child 1. The children
 * are laid over the screen only on the first layout and after Setting.allowLayout is set, so
 * that a pan set with child.layout() is not undone by a later layout pass.
 */
public class ComicGroupView extends ViewGroup {

	private boolean laidOut;

	public ComicGroupView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!laidOut || Setting.allowLayout) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).layout(0, 0, Phone.screenWidth, Phone.screenHeight);
			}
			laidOut = true;
			Setting.allowLayout = false;
		}
	}
}
