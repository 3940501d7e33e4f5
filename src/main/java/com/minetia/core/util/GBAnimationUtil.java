/*
 * Builds entrance and exit animations for a view from a GBAnimationType. Both factories branch on
 * the same four constants and return a new, unstarted Animation on each call; nothing here starts
 * it. A null or unmatched type gives null. Fly, Scale and Pop pair a movement or a scaling with a
 * fade over 250 ms, while Fade is a plain alpha change over 500 ms. Offsets are relative to the
 * view's own size, so the motion scales with the view.
 */
package com.minetia.core.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class GBAnimationUtil {

    /***
     * 显示的动画类型
     */
    public static Animation getShowAnimation(GBAnimationType animationType) {
        // Fly starts shifted right by 0.75 of the view's own width and slides home while fading
        // in; a 400 px wide view starts 300 px to the right.
        Animation myInAnimation = null;
        if (animationType == GBAnimationType.AnimationType_Fly) {
            TranslateAnimation myIn = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.75f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(0,
                    1);
            // Passing true makes the children share the set's interpolator, so the
            // DecelerateInterpolator set below applies to both the slide and the fade.
            AnimationSet inShowAnimation = new AnimationSet(true);
            inShowAnimation.addAnimation(myIn);
            inShowAnimation.addAnimation(alphaAnimationIn);
            inShowAnimation.setInterpolator(new DecelerateInterpolator());
            inShowAnimation.setDuration(250);
            myInAnimation = inShowAnimation;
        } else if (animationType == GBAnimationType.AnimationType_Scale) {
            // Grows from 90% to full size about the view's centre (pivot 0.5, 0.5), so a 200 px
            // square starts at 180 px with a 10 px margin on each side.
            Animation scaleInAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(0,
                    1);
            AnimationSet outShowAnimation = new AnimationSet(true);
            outShowAnimation.addAnimation(scaleInAnimation);
            outShowAnimation.addAnimation(alphaAnimationIn);
            outShowAnimation.setInterpolator(new DecelerateInterpolator());
            outShowAnimation.setDuration(250);
            myInAnimation = outShowAnimation;
        } else if (animationType == GBAnimationType.AnimationType_Pop) {
            // Pop is only a vertical move, starting 0.1 of the view's height lower; a 200 px tall
            // view rises 20 px while fading in.
            TranslateAnimation myIn = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(0,
                    1);
            AnimationSet inShowAnimation = new AnimationSet(true);
            inShowAnimation.addAnimation(myIn);
            inShowAnimation.addAnimation(alphaAnimationIn);
            inShowAnimation.setInterpolator(new DecelerateInterpolator());
            inShowAnimation.setDuration(250);
            myInAnimation = inShowAnimation;
        }else if (animationType == GBAnimationType.AnimationType_Fade)  {
            // Fade has no set, so the duration and interpolator go straight on the alpha
            // animation; it runs twice as long as the other types.
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(0,
                    1);
            alphaAnimationIn.setDuration(500);
            alphaAnimationIn.setInterpolator(new DecelerateInterpolator());

            myInAnimation = alphaAnimationIn;
        }
        return myInAnimation;
    }

    /***
     * 消失的动画类型
     */
    public static Animation getDismissAnimation(GBAnimationType animationType) {
        // Each exit branch mirrors its entrance, ending where the entrance started and fading from
        // 1 to 0. No fill-after is set, so the view's transform and alpha reset when the animation
        // ends, and hiding the view is left to the caller.
        Animation myInAnimation = null;
        if (animationType == GBAnimationType.AnimationType_Fly) {
            TranslateAnimation myIn = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(1,
                    0);
            AnimationSet inShowAnimation = new AnimationSet(true);
            inShowAnimation.addAnimation(myIn);
            inShowAnimation.addAnimation(alphaAnimationIn);
            // The Fly exit speeds up as it leaves, while the Scale and Pop exits below keep
            // decelerating.
            inShowAnimation.setInterpolator(new AccelerateInterpolator());
            inShowAnimation.setDuration(250);
            myInAnimation = inShowAnimation;
        } else if (animationType == GBAnimationType.AnimationType_Scale) {
            Animation scaleInAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(1,
                    0);
            AnimationSet outShowAnimation = new AnimationSet(true);
            outShowAnimation.addAnimation(scaleInAnimation);
            outShowAnimation.addAnimation(alphaAnimationIn);
            outShowAnimation.setInterpolator(new DecelerateInterpolator());
            outShowAnimation.setDuration(250);
            myInAnimation = outShowAnimation;
        } else if (animationType == GBAnimationType.AnimationType_Pop) {
            TranslateAnimation myIn = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.1f);
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(1,
                    0);
            AnimationSet inShowAnimation = new AnimationSet(true);
            inShowAnimation.addAnimation(myIn);
            inShowAnimation.addAnimation(alphaAnimationIn);
            inShowAnimation.setInterpolator(new DecelerateInterpolator());
            inShowAnimation.setDuration(250);
            myInAnimation = inShowAnimation;
        }else if (animationType == GBAnimationType.AnimationType_Fade) {
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(1,
                    0);
            alphaAnimationIn.setDuration(500);
            alphaAnimationIn.setInterpolator(new AccelerateInterpolator());
            myInAnimation = alphaAnimationIn;
        }
        return myInAnimation;
    }

    /**
     * Each constant has a branch in both factory methods; a constant added here without branches
     * makes both return null.
     */
    public static enum GBAnimationType {
        AnimationType_Fade,
        AnimationType_Fly,
        AnimationType_Scale,
        AnimationType_Pop,    //和scaleAnimation 几乎一样 就是 scaleAnimation Y轴上下移动了
    }
}
