package com.lanrilix.comicdrawing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lanrilix.comicdrawing.model.ComicImage;

/**
 * Draws a page's picture, at twice its size while zoom is true.
 */
public class ComicImageView extends View {

	public boolean zoom;
	private ComicImage comicImage;

	public ComicImageView(Context context, ComicImage comicImage) {
		super(context);
		this.comicImage = comicImage;
	}

	public ComicImage getComicImage() {
		return comicImage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (zoom) {
			canvas.scale(2, 2);
		}
		comicImage.draw(canvas);
	}
}
