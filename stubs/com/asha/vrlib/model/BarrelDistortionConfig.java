/*
 * Stand-in for the MD360Player4Android VR renderer, which no registry here serves: plain values,
 * no drawing.
 */
package com.asha.vrlib.model;

public class BarrelDistortionConfig {
    private boolean defaultEnabled;
    private float scale;

    public BarrelDistortionConfig setDefaultEnabled(boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
        return this;
    }

    public BarrelDistortionConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }
}
