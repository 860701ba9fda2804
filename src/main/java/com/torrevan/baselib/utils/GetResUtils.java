/*
 * Every lookup goes through Resources.getIdentifier in the context's package, which returns 0 when
 * no resource has that name and type. getString then passes that 0 on to Context.getString, which
 * throws Resources.NotFoundException.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * Finds the app's resources by type and name, in the app's own package.
 */
public class GetResUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // Names must match the resource files exactly, for example "baselib_account_format_tips"
        // with type "string".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }
}
