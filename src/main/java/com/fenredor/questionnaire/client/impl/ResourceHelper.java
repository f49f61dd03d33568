/*
 * Resolves resource ids by name through getIdentifier in the context's own package, with shortcuts
 * for layouts and views; a name with no match yields 0, which callers must check before use.
 */
package com.fenredor.questionnaire.client.impl;

import android.content.Context;

/**
 * SDK在使用引用的资源的时候，无法自动匹配R文件参数，
 * 使用该类，可以在使用时，动态匹配。
 *
 */
public class ResourceHelper {

	/**
	 * 获取资源Id
	 */
	public static int getResourceId(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * 获取layout id
	 */
	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, name, "layout");
	}

	/**
	 * 获取view id
	 */
	public static int getViewId(Context context, String name) {
		return getResourceId(context, name, "id");
	}
}
