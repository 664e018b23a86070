/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): the easing curves the
 * charts' animateX/animateY take.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }

    public static TimeInterpolator getEasingFunctionFromOption(EasingOption easing) {
        switch (easing) {
            case EaseInOutQuad:
            default:
                return new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        float t = input * 2f;
                        if (t < 1f) {
                            return 0.5f * t * t;
                        }
                        t -= 1f;
                        return -0.5f * (t * (t - 2f) - 1f);
                    }
                };
        }
    }
}
