/*
 * Adds to ComicImage the ContentButtons that ContentView draws over the picture and hit-tests on
 * touch. The vector is kept as passed in, so a later change to it shows on the page.
 */
package com.lanrilix.comicdrawing.model;

import android.content.Context;

import java.util.Vector;

/**
 * The contents page's picture and the buttons laid over it.
 */
public class ContentImage extends ComicImage {

	private Vector<ContentButton> buttons;

	public ContentImage(Context context, int x, int y, int width, int height,
			int alpha, int red, int green, int blue, int drawableId,
			Vector<ContentButton> buttons) {
		super(context, x, y, width, height, alpha, red, green, blue, drawableId);
		this.buttons = buttons;
	}

	public Vector<ContentButton> getButtons() {
		return buttons;
	}
}
