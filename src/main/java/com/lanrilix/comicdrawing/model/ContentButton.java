package com.lanrilix.comicdrawing.model;

import android.graphics.Rect;

/**
 * One button of the contents page: where it stands and the flipper child that it shows.
 */
public class ContentButton {

	public final Rect rect;
	public final int page;

	public ContentButton(Rect rect, int page) {
		this.rect = rect;
		this.page = page;
	}
}
