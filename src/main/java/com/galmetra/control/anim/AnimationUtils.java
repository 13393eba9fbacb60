/*
 * Helpers for view animations, colour cross-fades and colour blending. Most of them build an
 * Animation, set its duration, interpolator and repeat count, then start it on the given view at
 * once. createCycleSwing instead returns the animation for the caller to start. The private
 * lookups find the first drawable on a view or on one of its direct children. Durations are in
 * milliseconds.
 */
package com.galmetra.control.anim;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.bwguesssong.R;

public class AnimationUtils {


    public final static int DURATION = 800;
    /**
     * Both cross-fades use this as their first layer, so a transition always begins from fully
     * transparent.
     */
    private static final ColorDrawable TRANSPARENT = new ColorDrawable(Color.parseColor("#00000000"));

    public static void fadeIn(View view, float startAlpha, float endAlpha) {
        fadeAlpha(view, startAlpha, endAlpha, 500);
    }

    public static void fadeAlpha(View view, float startAlpha, float endAlpha, long duration) {
        AlphaAnimation mAlpha = new AlphaAnimation(startAlpha, endAlpha);
        mAlpha.setDuration(duration);
        // fillAfter keeps the end alpha once the animation stops, so the view does not jump back
        // to its earlier look.
        mAlpha.setFillAfter(true);
        view.startAnimation(mAlpha);
    }


    public static void scaleAnimate(View view, float fromX, float fromY, float toX, float toY, long duration) {
        // The framework constructor takes (fromX, toX, fromY, toY), so the parameters are
        // reordered here. Without fillAfter the view returns to its normal scale at the end.
        ScaleAnimation mScale = new ScaleAnimation(fromX, toX, fromY, toY);
        mScale.setDuration(duration);
        view.startAnimation(mScale);
    }

    public static void scaleAnimate(View view, float fromX, float fromY, float toX, float toY) {
        ScaleAnimation mScale = new ScaleAnimation(fromX, toX, fromY, toY);
        mScale.setDuration(3000);
        view.startAnimation(mScale);
    }

    public static void translate(View view, float fromX, float fromY, float toX, float toY) {
        // Values are pixel offsets from the view's own position. The view snaps back after two
        // seconds because the fill is not kept.
        TranslateAnimation mTrans = new TranslateAnimation(fromX, toX, fromY, toY);
        mTrans.setDuration(2000);
        view.startAnimation(mTrans);
    }

    public static void translateDecelerate(View view, float fromX, float fromY, float toX, float toY, long duration) {
        TranslateAnimation mTrans = new TranslateAnimation(fromX, toX, fromY, toY);
        mTrans.setInterpolator(new DecelerateInterpolator());
        mTrans.setDuration(duration);
        view.startAnimation(mTrans);
    }

    public void translateTyped(View view, int startXType, float startX, int endXType, float endX, int startYType, float startY, int endYType, float endY, long duration) {
        TranslateAnimation mTrans = new TranslateAnimation(startXType, startX, endXType, endX, startYType, startY, endYType, endY);
        mTrans.setDuration(duration);
        mTrans.setFillAfter(true);
        mTrans.setInterpolator(new LinearInterpolator());
        view.startAnimation(mTrans);
    }

    public static void rotateForever(View view, float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        // This constructor treats pivotX and pivotY as absolute pixels within the view. One sweep
        // from fromDegrees to toDegrees takes one second at constant speed.
        RotateAnimation mRotate = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        mRotate.setDuration(1000);
        mRotate.setInterpolator(new LinearInterpolator());
        // The rotation runs until the view's animation is cleared.
        mRotate.setRepeatCount(Animation.INFINITE);
        view.startAnimation(mRotate);
    }

    public static void rotate(View view, float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, long duration) {
        // Pivot types allow relative pivots, for example RELATIVE_TO_SELF with 0.5 for the centre.
        // Like rotateForever, it repeats until cleared.
        RotateAnimation mRotate = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        mRotate.setDuration(duration);
        mRotate.setInterpolator(new LinearInterpolator());
        mRotate.setRepeatCount(Animation.INFINITE);
        view.startAnimation(mRotate);
    }

    public static void playAnimationDelayed(Context context, final View view, final int res, Runnable callback, long delay) {
        view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, res));
        // The callback is timed from this call, not from the animation's end. new Handler() binds
        // to the calling thread's Looper, so this must run on a thread that has one, such as the
        // main thread.
        if (callback != null) new Handler().postDelayed(callback, delay);
    }

    public static void crossfadeImageColor(ImageView view, int endColor, int duration) {
        // TransitionDrawable fades its second layer in over the first across duration ms,
        // replacing the image currently set.
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{TRANSPARENT, new ColorDrawable(endColor)});
        view.setImageDrawable(transition);
        transition.startTransition(duration);
    }

    public static void crossfadeBackgroundColor(View view, int endColor, int duration) {
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{TRANSPARENT, new ColorDrawable(endColor)});
        view.setBackgroundDrawable(transition);
        transition.startTransition(duration);
    }

    private static View findViewWithDrawable(View v) {
        // Only direct children are searched. If none has a drawable, the group itself is returned,
        // so a non-null view never yields null.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int index = 0; index < vg.getChildCount(); index++) {
                if (drawableOf(vg.getChildAt(index)) != null) {
                    return vg.getChildAt(index);
                }
            }
            return v;
        } else {
            return v;
        }
    }

    /**
     * Uses the same shallow search, but returns the drawable itself, or null when no child has
     * one.
     */
    private static Drawable findDrawable(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            Drawable result = null;
            for (int index = 0; index < vg.getChildCount(); index++) {
                result = drawableOf(vg.getChildAt(index));
                if (result != null) {
                    break;
                }
            }
            return result;
        } else {
            return drawableOf(v);
        }
    }

    private static Drawable drawableOf(View v) {
        if (v instanceof TextView) {
            // getCompoundDrawables returns left, top, right, bottom, so the first one set in that
            // order wins.
            Drawable[] drawables = ((TextView) v).getCompoundDrawables();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null) {
                    return drawables[i];
                }
            }
            return null;
        } else if (v instanceof ImageView) {
            return ((ImageView) v).getDrawable();
        } else {
            return null;
        }
    }

    public static int blendColor(float progress, int startcolor, int endcolor) {
        // The unsigned shift keeps alpha in 0..255. A signed shift would turn an alpha of 0xFF
        // into -1.
        int sa = ((startcolor) >>> 24);
        int sr = ((startcolor) >> 16) & 0xFF;
        int sg = ((startcolor) >> 8) & 0xFF;
        int sb = startcolor & 0xFF;
        int ea = (endcolor >>> 24);
        int er = (endcolor >> 16) & 0xFF;
        int eg = (endcolor >> 8) & 0xFF;
        int eb = endcolor & 0xFF;
        // Each channel moves linearly. For example, progress 0.5 from 0xFF000000 to 0xFFFFFFFF
        // gives a=255 and r=g=b=(int)(255*0.5)=127, which is 0xFF7F7F7F. Progress must stay within
        // 0..1 for every channel to stay within 0..255.
        int a = sa + (int) ((ea - sa) * progress);
        int r = sr + (int) ((er - sr) * progress);
        int g = sg + (int) ((eg - sg) * progress);
        int b = sb + (int) ((eb - sb) * progress);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static void shake(Context context, View view) {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.look_ad_btn_shake);
        view.startAnimation(animation);
    }

    public static void shakeRepeat(Context context, View view, int count) {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.look_ad_btn_shake);
        // The first run waits 1.5 seconds, and a repeat count of n plays the shake n + 1 times.
        animation.setStartOffset(1500);
        animation.setRepeatCount(count);
        view.startAnimation(animation);
    }

    public static Animation createCycleSwing(int cycleCount) {
        // The view rotates about its centre. CycleInterpolator outputs a sine between -1 and 1, so
        // the view swings between -18 and 18 degrees, cycleCount times per 3.8-second run,
        // repeating forever.
        Animation rotateAnim = new RotateAnimation(0, 18, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(new CycleInterpolator(cycleCount));
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setDuration(3800);
        return rotateAnim;
    }
}
