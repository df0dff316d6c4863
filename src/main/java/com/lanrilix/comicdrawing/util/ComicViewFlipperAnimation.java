package com.lanrilix.comicdrawing.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The page-turn animations. Up: the new page comes up from below while the old one leaves
 * upward; down is the reverse. mIsFling is true from a turn until its in-animation ends.
 */
public class ComicViewFlipperAnimation {

	public static Animation flipPageUpIn, flipPageUpOut, flipPageDownIn,
			flipPageDownOut;
	public static boolean mIsFling;

	public ComicViewFlipperAnimation() {
		flipPageUpIn = slide(1, 0);
		flipPageUpOut = slide(0, -1);
		flipPageDownIn = slide(-1, 0);
		flipPageDownOut = slide(0, 1);
		Animation.AnimationListener endFling = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mIsFling = false;
			}
		};
		flipPageUpIn.setAnimationListener(endFling);
		flipPageDownIn.setAnimationListener(endFling);
	}

	private static Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, fromY,
				Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(500);
		return animation;
	}
}
