package selmemex.rememberme.util;

import android.util.Property;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * Springs that slide a view. Each spring runs from 0 to 1 once the caller sets its end value to 1,
 * moving the view from its start offset to its end offset.
 */
public class SpringUtil {

    public static Spring getSlideInFromRightSpring(View view, int width) {
        return getSlideSpring(view, View.TRANSLATION_X, width, 0, false);
    }

    public static Spring getSlideInFromLeftSpring(View view, int width) {
        return getSlideSpring(view, View.TRANSLATION_X, -width, 0, false);
    }

    /**
     * With shouldResetAtRest, the view goes back in place once it is out, so a screen covered by
     * the next one shows again as it was when that one is removed.
     */
    public static Spring getSlideOutToLeftSpring(View view, int width, boolean shouldResetAtRest) {
        return getSlideSpring(view, View.TRANSLATION_X, 0, -width, shouldResetAtRest);
    }

    public static Spring getSlideOutToRightSpring(View view, int width, boolean shouldResetAtRest) {
        return getSlideSpring(view, View.TRANSLATION_X, 0, width, shouldResetAtRest);
    }

    public static Spring getSlideInUpSpring(View view, int height) {
        return getSlideSpring(view, View.TRANSLATION_Y, height, 0, false);
    }

    /** The view is GONE once it is down. */
    public static Spring getSlideOutDownSpring(final View view, int height) {
        Spring spring = getSlideSpring(view, View.TRANSLATION_Y, 0, height, false);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringAtRest(Spring spring) {
                view.setVisibility(View.GONE);
            }
        });
        return spring;
    }

    private static Spring getSlideSpring(final View view, final Property<View, Float> property,
                                         final float start, final float end,
                                         final boolean shouldResetAtRest) {
        // The view takes its start offset at once, so it does not show in its old place first.
        property.set(view, start);
        Spring spring = SpringSystem.create().createSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                property.set(view, start + (end - start) * value);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                if (shouldResetAtRest) {
                    property.set(view, 0f);
                }
            }
        });
        return spring;
    }
}
