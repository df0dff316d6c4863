package com.lanrilix.comicdrawing.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.util.Vector;

/**
 * A transparent board laid over a page's picture. In pen mode a finger draws on it with the
 * pen, or erases with the rubber; each change is a step that undo and redo walk through.
 */
public class DrawingBoardView extends View {

	public boolean zoom;
	private boolean penMode, rubber;
	private int width, height, step;
	private float lastX, lastY;
	private Bitmap board;
	private Canvas boardCanvas;
	private Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG), rubberPaint, paint = penPaint;
	/** The saved boards; null stands for the empty board. */
	private Vector<Bitmap> steps = new Vector<Bitmap>();
	private ContentResolver contentResolver;

	public DrawingBoardView(Context context, int width, int height,
			ContentResolver contentResolver) {
		super(context);
		this.width = width;
		this.height = height;
		this.contentResolver = contentResolver;
		board = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		boardCanvas = new Canvas(board);
		penPaint.setStrokeCap(Paint.Cap.ROUND);
		steps.add(null);
	}

	public void setPenMode(boolean penMode) {
		this.penMode = penMode;
	}

	public void setRubber(boolean rubber) {
		this.rubber = rubber;
	}

	/** Makes the rubber: a wide round stroke that clears the board. */
	public void setPaintToRubber() {
		rubberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rubberPaint.setStrokeCap(Paint.Cap.ROUND);
		rubberPaint.setStrokeWidth(30);
		rubberPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/** Takes the rubber or the pen for the next strokes, as setRubber chose. */
	public void setPaint() {
		paint = rubber ? rubberPaint : penPaint;
	}

	public void setPaint(int color, int strokeWidth) {
		penPaint.setColor(color);
		penPaint.setStrokeWidth(strokeWidth);
		setPaint();
	}

	/** Keeps the present board as a step; the steps that could be redone are dropped. */
	public void saveTemp() {
		steps.setSize(++step);
		steps.add(board.copy(Bitmap.Config.ARGB_8888, false));
	}

	public void undo() {
		if (step > 0) {
			restore(--step);
		}
	}

	public void redo() {
		if (step < steps.size() - 1) {
			restore(++step);
		}
	}

	private void restore(int index) {
		board.eraseColor(Color.TRANSPARENT);
		if (steps.get(index) != null) {
			boardCanvas.drawBitmap(steps.get(index), 0, 0, null);
		}
		invalidate();
	}

	/** Draws the image at uri onto the board, scaled to fit and centred. */
	public void createImage(String uri) {
		try {
			InputStream in = contentResolver.openInputStream(Uri.parse(uri));
			Bitmap image = BitmapFactory.decodeStream(in);
			in.close();
			float scale = Math.min((float) width / image.getWidth(), (float) height
					/ image.getHeight()), w = image.getWidth() * scale, h = image
					.getHeight() * scale;
			boardCanvas.drawBitmap(image, null, new RectF((width - w) / 2,
					(height - h) / 2, (width + w) / 2, (height + h) / 2), new Paint(
					Paint.FILTER_BITMAP_FLAG));
			invalidate();
		} catch (Exception e) {
		}
	}

	/** Draws the text onto the board, centred. */
	public void createText(String text, int color, int size) {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(color);
		textPaint.setTextSize(size);
		textPaint.setTextAlign(Paint.Align.CENTER);
		boardCanvas.drawText(text, width / 2, (height - textPaint.ascent() - textPaint
				.descent()) / 2, textPaint);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (zoom) {
			canvas.scale(2, 2);
		}
		canvas.drawBitmap(board, 0, 0, null);
	}

	/** Outside pen mode no touch is consumed, so flings, double taps and pans reach the book. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!penMode) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		if (zoom) {
			x /= 2;
			y /= 2;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boardCanvas.drawPoint(x, y, paint);
			break;
		case MotionEvent.ACTION_MOVE:
			boardCanvas.drawLine(lastX, lastY, x, y, paint);
			break;
		case MotionEvent.ACTION_UP:
			saveTemp();
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
