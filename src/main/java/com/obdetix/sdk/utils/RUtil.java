package com.obdetix.sdk.utils;

import android.content.Context;

/**
 * Resolves resources by name in the host app's package at runtime instead of through compiled R
 * constants. The names must match resources packaged with the app.
 */
public class RUtil {
    /**
     * 获得layout下的布局 id
     * 
     * @param context
     *            上下文对象
     * @param loyName
     * @return layout下这个名字的布局的id
     */
    public static int getLayout(Context context, String loyName) {
        return getResIdentifier(context, loyName, "layout");
    }

    /**
     * 获得drawable下的图片资源id
     * 
     * @param context
     * @param imgName
     * @return
     */
    public static int getDrawable(Context context, String imgName) {
        return getResIdentifier(context, imgName, "drawable");
    }

    /**
     * 获得color下的color id
     * 
     * @param context
     * @param clrName
     * @return
     */
    public static int getColor(Context context, String clrName) {
        return getResIdentifier(context, clrName, "color");
    }

    /**
     * 获得id下的 id
     * @param context
     * @param idTag
     * @return
     */
    public static int getId(Context context, String idTag) {
        return getResIdentifier(context, idTag, "id");
    }

    /**
     * 获得style下的 id
     * @param context
     * @param styTag
     * @return
     */
    public static int getStyle(Context context, String styTag) {
        return getResIdentifier(context, styTag, "style");
    }

    public static int getString(Context context, String strTag) {
        return getResIdentifier(context, strTag, "string");
    }

    public static int getResIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches; it does not throw. Passing that 0 on to
        // inflate or getString throws Resources.NotFoundException. The name is the bare entry
        // name, for example "login" with type "layout".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
