/*
 * Turns color strings into packed ARGB ints through the platform parser, falling back to a default
 * color when the string is empty or the parser rejects it. The one-argument form delegates to the
 * two-argument form with black as the default.
 */
package com.obdetix.sdk.utils;

import android.graphics.Color;

import com.obdetix.sdk.log.KLog;

public class ColorUtil {
	
	private static final String CLASS_NAME = ColorUtil.class.getSimpleName();
	
	/**
	 * 将String形式的颜色,转换成Color,如果无法转换则返回默认颜色.
	 * 
	 * @param strColor
	 *            色彩字符串[例:#FF00FF,#F0F,#FFF]
	 * @return 颜色值，如果出错返回黑色
	 */
	public static int parseColor(String strColor) {
		return parseColor(strColor, Color.BLACK);
	}

	/**
	 * 将String形式的颜色,转换成Color,如果无法转换则返回默认颜色.
	 * 
	 * @param strColor
	 *            色彩字符串[例:#FF00FF,#F0F,#FFF]
	 * @param def
	 *            颜色无法解析时，使用的默认颜色
	 * @return 颜色值，如果出错返回传入的def值
	 */
	public static int parseColor(String strColor, int def) {
		int ret = def;
		if (StringUtil.isNotEmpty(strColor)) {
			try {
				ret = Color.parseColor(strColor);

			} catch (IllegalArgumentException e) {
				// A malformed string only logs a warning, and ret still holds def.
				KLog.warn(CLASS_NAME, "parseColor", "无效的颜色值:" + strColor);
			}
		}
		return ret;
	}

}
