/*
 * Supplies the VR library with a bitmap decoded from a drawable resource id given at construction.
 */
package com.cymelio.screenapp.vr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.texture.MD360BitmapTexture;

public class AndroidDrawableProvider implements MDVRLibrary.IBitmapProvider {

    private int res;
    private Context context;

    public AndroidDrawableProvider(Context context,int res) {
        this.res = res;
        this.context = context;
    }

    @Override
    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
        // Decodes the resource again on every request and passes the bitmap straight to the
        // callback.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        callback.texture(bitmap);
    }

}
