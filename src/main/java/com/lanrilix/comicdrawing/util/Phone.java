package com.lanrilix.comicdrawing.util;

import com.lanrilix.comicdrawing.util.phone.setting.Setting;

/**
 * The screen size and the layout setting chosen for it.
 */
public class Phone {

	public static int screenWidth, screenHeight;
	public static Setting androidPhone;

	/**
	 * There is no model-specific art, so one setting, laid out in proportion to the screen,
	 * serves every model.
	 */
	public static void checkPhoneModel() {
		androidPhone = new Setting();
	}
}
