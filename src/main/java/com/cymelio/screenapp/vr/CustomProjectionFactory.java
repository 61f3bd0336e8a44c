/*
 * Maps a custom projection mode id to a vertical multi fish-eye projection for the VR library.
 */
package com.cymelio.screenapp.vr;

import com.asha.vrlib.common.MDDirection;
import com.asha.vrlib.strategy.projection.AbsProjectionStrategy;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.strategy.projection.MultiFishEyeProjection;

public class CustomProjectionFactory implements IMDProjectionFactory {
    public static final int CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL = 9611;

    @Override
    public AbsProjectionStrategy createStrategy(int mode) {
        AbsProjectionStrategy projection = null;
        switch (mode) {
            case CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL:
                projection = new MultiFishEyeProjection(0.745f, MDDirection.VERTICAL);
                break;
        }
        // Any mode other than CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL returns null.
        return projection;
    }
}
