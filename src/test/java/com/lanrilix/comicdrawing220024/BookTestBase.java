package com.lanrilix.comicdrawing220024;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ViewFlipper;

import com.lanrilix.comicdrawing.util.ComicViewFlipperAnimation;
import com.lanrilix.comicdrawing.util.phone.setting.Setting;
import com.lanrilix.comicdrawing.view.DrawingBoardView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the book behind the password gate and drives it as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class BookTestBase {

	protected Main main;
	protected ActivityController<Main> controller;

	/** Statics live on from test to test in this JVM, as they do not from one app start to the next. */
	@Before
	public void resetStatics() {
		Main.currentPage = 0;
		ComicViewFlipperAnimation.mIsFling = false;
		Setting.allowLayout = true;
		// A device's player answers a call in the wrong state with an error, not a crash.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			}
		});
	}

	/**
	 * Main cancels its once-a-second System.gc() timer only when it saves its state; doing so
	 * after each test keeps the timers of earlier tests from piling up in this JVM.
	 */
	@After
	public void stopTimer() {
		if (controller != null) {
			controller.saveInstanceState(new Bundle());
		}
	}

	protected Main start() {
		RuntimeEnvironment.getApplication().getSharedPreferences(Main.PREFS_NAME, 0)
				.edit().putBoolean("is_login", true).commit();
		controller = Robolectric.buildActivity(Main.class).setup();
		return main = controller.get();
	}

	protected ViewFlipper book() {
		return (ViewFlipper) ((ViewGroup) main.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	protected View child(int index) {
		return ((ViewGroup) book().getCurrentView()).getChildAt(index);
	}

	protected DrawingBoardView board() {
		return (DrawingBoardView) child(1);
	}

	/** A finger from (x1, y1) to (x2, y2) on the book, through the given points. */
	protected void drag(float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			book().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[i],
					xy[i + 1], 0));
		}
		idle();
	}

	protected void doubleTap(float x, float y) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		drag(x, y, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(x, y, x, y);
	}

	protected void fling(float x1, float y1, float x2, float y2) {
		drag(x1, y1, (x1 + x2) / 2, (y1 + y2) / 2, x2, y2, x2, y2);
	}

	/**
	 * Plays the page turn's in-animation to its end. Robolectric's ViewAnimator starts no
	 * animation, so the test starts it as a device's ViewAnimator does.
	 */
	protected void endTurn() {
		Animation in = book().getInAnimation();
		in.setStartTime(Animation.START_ON_FIRST_FRAME);
		in.getTransformation(0, new Transformation());
		in.getTransformation(10000, new Transformation());
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void turnTo(int page) {
		for (int i = 0; i < 63 && Main.currentPage != page; i++) {
			fling(250, 5, 50, 5);
			endTurn();
		}
	}

	protected void menu(int id) {
		shadowOf(main).clickMenuItem(id);
		idle();
	}

	/** Picks an item of the tools dialog and returns the activity that it started. */
	protected ShadowActivity.IntentForResult tool(int which) {
		menu(14);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
		return shadowOf(main).getNextStartedActivityForResult();
	}

	protected <T extends Activity> T open(ShadowActivity.IntentForResult started,
			Class<T> type) {
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands the result of an activity that Main started back to Main. */
	protected void reply(ShadowActivity.IntentForResult started, Activity activity) {
		shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(),
				shadowOf(activity).getResultIntent());
	}

	protected void click(Activity activity, int id, int child) {
		((ViewGroup) activity.findViewById(id)).getChildAt(child).performClick();
	}

	protected Bitmap shot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	protected int pixel(View view, int x, int y) {
		return shot(view).getPixel(x, y);
	}
}
