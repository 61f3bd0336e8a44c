/*
 * Stand-in for the MD360Player4Android VR renderer, which no registry here serves: plain values,
 * no drawing.
 */
package com.asha.vrlib.plugins;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.asha.vrlib.model.MDHotspotBuilder;
import com.asha.vrlib.texture.MD360BitmapTexture;

/**
 * A hotspot made from its builder; load() asks its providers for the bitmaps, as a renderer does
 * before it draws them.
 */
public class MDHotspotPlugin extends MDAbsPlugin implements IMDHotspot {
    protected final MDHotspotBuilder builder;
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public MDHotspotPlugin(MDHotspotBuilder builder) {
        this.builder = builder;
    }

    @Override
    public String getTitle() {
        return builder.title;
    }

    public void load() {
        for (int i = 0; i < builder.providers.size(); i++) {
            final int key = builder.providers.keyAt(i);
            builder.providers.valueAt(i).onProvideBitmap(new MD360BitmapTexture.Callback() {
                @Override
                public void texture(Bitmap bitmap) {
                    bitmaps.put(key, bitmap);
                }
            });
        }
    }

    public MDHotspotBuilder getBuilder() {
        return builder;
    }
}
