package com.lanrilix.comicdrawing.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A page's picture: the drawable scaled to width x height, drawn at x, y with the given alpha
 * over the given background colour.
 */
public class ComicImage {

	private Bitmap image;
	private int x, y, red, green, blue;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ComicImage(Context context, int x, int y, int width, int height,
			int alpha, int red, int green, int blue, int drawableId) {
		this.x = x;
		this.y = y;
		this.red = red;
		this.green = green;
		this.blue = blue;
		paint.setAlpha(alpha);
		image = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				context.getResources(), drawableId), width, height, true);
	}

	public Bitmap getImage() {
		return image;
	}

	public void draw(Canvas canvas) {
		canvas.drawRGB(red, green, blue);
		canvas.drawBitmap(image, x, y, paint);
	}
}
