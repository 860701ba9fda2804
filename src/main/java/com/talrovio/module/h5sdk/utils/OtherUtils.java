/*
 * Small Android UI helpers: rounded rectangle backgrounds whose corner radius scales with a layout
 * width cached on first use, a selector that is gray when pressed and white otherwise, image
 * loading from the demo_icon assets folder, and an endlessly repeating spin animation. getSelector
 * builds its states through getDrawable, which reads the shared sLayoutWidth through
 * getLayoutWidth.
 */
package com.talrovio.module.h5sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import java.io.IOException;
import java.io.InputStream;

public final class OtherUtils {

    public static StateListDrawable getSelector(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // States are matched in the order they were added, so the pressed entry has to come before
        // the empty state set, which matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getDrawable(context, Color.GRAY));
        stateListDrawable.addState(new int[]{}, getDrawable(context, Color.WHITE));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, getDrawable(context, Color.WHITE));
        return stateListDrawable;
    }

    public static GradientDrawable getDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Integer math: a 1080x1920 screen gives a layout width of 900, so the radius is 8 * 900 /
        // 600 = 12 pixels.
        drawable.setCornerRadius(8 * getLayoutWidth(context) / 600);

        return drawable;
    }

    /**
     * Zero means not yet measured; once it is positive it is never recomputed.
     */
    private static int sLayoutWidth = 0;

    public static int getLayoutWidth(Context context) {
        if (sLayoutWidth <= 0) {
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();

            // Uses the shorter screen side, so the result does not depend on orientation at the
            // first call; later calls return the cached value.
            sLayoutWidth = Math.min(outMetrics.widthPixels, outMetrics.heightPixels) * 5 / 6;
        }

        return sLayoutWidth;
    }

    public static Drawable getDrawable(Context context, String picName) {
        try {
            String filePath = "demo_icon/" + picName;
            InputStream is = context.getAssets().open(filePath);
            Drawable d = Drawable.createFromResourceStream(context.getResources(), null, is, filePath);
            is.close();
            return d;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

   public static class onButtonClickListener{
        public void onClick(String Url){

        }
    }

    public static AnimationSet setAnimation(Context context){
        AnimationSet animSet = new AnimationSet(true);
        android.view.animation.Interpolator interpolator = AnimationUtils.loadInterpolator(context,
                android.R.anim.linear_interpolator);
        animSet.setInterpolator(interpolator);
        // One full turn about the view's own centre every 400 ms, repeated without end; the linear
        // interpolator on the set keeps the speed constant.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(400);
        animSet.addAnimation(rotate);
        return animSet;
    }

}
