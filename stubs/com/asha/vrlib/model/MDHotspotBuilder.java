/*
 * Stand-in for the MD360Player4Android VR renderer, which no registry here serves: plain values,
 * no drawing.
 */
package com.asha.vrlib.model;

import android.util.SparseArray;

import com.asha.vrlib.MDVRLibrary;

/**
 * What a hotspot is made of: its size, title, position, click listener, and a bitmap provider for
 * each of its states.
 */
public class MDHotspotBuilder {
    public float width;
    public float height;
    public String title;
    public MDPosition position;
    public MDVRLibrary.ITouchPickListener clickListener;
    public final SparseArray<MDVRLibrary.IBitmapProvider> providers = new SparseArray<>();
    public int[] statusList;

    public static MDHotspotBuilder create() {
        return new MDHotspotBuilder();
    }

    public MDHotspotBuilder size(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public MDHotspotBuilder provider(MDVRLibrary.IBitmapProvider provider) {
        return provider(0, provider);
    }

    public MDHotspotBuilder provider(int key, MDVRLibrary.IBitmapProvider provider) {
        providers.put(key, provider);
        return this;
    }

    public MDHotspotBuilder title(String title) {
        this.title = title;
        return this;
    }

    public MDHotspotBuilder position(MDPosition position) {
        this.position = position;
        return this;
    }

    public MDHotspotBuilder listenClick(MDVRLibrary.ITouchPickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public MDHotspotBuilder status(int... statusList) {
        this.statusList = statusList;
        return this;
    }
}
