/*
 * Stand-in for the MD360Player4Android VR renderer, which no registry here serves: plain values,
 * no drawing.
 */
package com.asha.vrlib.texture;

import android.graphics.Bitmap;

public class MD360BitmapTexture {
    public interface Callback {
        void texture(Bitmap bitmap);
    }
}
