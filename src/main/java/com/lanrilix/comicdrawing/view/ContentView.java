package com.lanrilix.comicdrawing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.lanrilix.comicdrawing.model.ContentButton;
import com.lanrilix.comicdrawing.model.ContentImage;
import com.lanrilix.comicdrawing.util.phone.setting.Setting;
import com.lanrilix.comicdrawing220024.Main;

/**
 * The contents page: its picture and a button for each drawing page. A tap on a button shows
 * that page; other touches are left to the flipper, so a fling still turns the page.
 */
public class ContentView extends ComicImageView {

	private Paint buttonPaint = new Paint(), textPaint = new Paint(
			Paint.ANTI_ALIAS_FLAG);

	public ContentView(Context context, ContentImage contentImage) {
		super(context, contentImage);
		buttonPaint.setColor(0xFF37474F);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (ContentButton button : ((ContentImage) getComicImage()).getButtons()) {
			canvas.drawRect(button.rect, buttonPaint);
			textPaint.setTextSize(button.rect.height() / 2);
			canvas.drawText(String.valueOf(button.page - 1), button.rect.centerX(),
					button.rect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2,
					textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (ContentButton button : ((ContentImage) getComicImage()).getButtons()) {
			if (button.rect.contains((int) event.getX(), (int) event.getY())) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Main.currentPage = button.page;
					Setting.allowLayout = true;
					((ViewFlipper) getParent()).setDisplayedChild(button.page);
				}
				return true;
			}
		}
		return false;
	}
}
