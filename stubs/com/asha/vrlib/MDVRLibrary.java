/*
 * Stand-in for the MD360Player4Android VR renderer, which no registry here serves. It draws
 * nothing: built, it finds its GLSurfaceView, hands the asBitmap provider a texture callback and
 * asVideo a Surface; it keeps the plugins it is given in order, loading their bitmaps as a renderer
 * does, and the pick listeners. Head tracking and touch are the device's part: gazeAt and touch
 * aim at a kept plugin by title and call the listeners as the renderer would.
 */
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.model.MDRay;
import com.asha.vrlib.plugins.IMDHotspot;
import com.asha.vrlib.plugins.MDAbsPlugin;
import com.asha.vrlib.plugins.MDHotspotPlugin;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.texture.MD360BitmapTexture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MDVRLibrary {
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;

    private final Builder builder;
    private final GLSurfaceView glSurfaceView;
    private final List<MDAbsPlugin> plugins = new ArrayList<>();
    private IEyePickListener eyePickListener;
    private int displayMode;
    private Bitmap texture;
    private Surface surface;
    private IMDHotspot gazed;
    private long hitTimestamp;

    private MDVRLibrary(Builder builder, GLSurfaceView glSurfaceView) {
        this.builder = builder;
        this.glSurfaceView = glSurfaceView;
        this.eyePickListener = builder.eyePickListener;
        this.displayMode = builder.displayMode;
        // The bitmap provider is called at once, inside build, and its bitmap is only kept for
        // getTexture; the real library asks for the bitmap when its GL texture is ready and draws
        // it.
        if (builder.bitmapProvider != null) {
            builder.bitmapProvider.onProvideBitmap(new MD360BitmapTexture.Callback() {
                @Override
                public void texture(Bitmap bitmap) {
                    texture = bitmap;
                }
            });
        }
        if (builder.surfaceReadyCallback != null) {
            // This Surface is handed over synchronously during build and feeds no renderer; the
            // real library makes the Surface from its own GL texture once its GL thread is
            // running, and draws the video frames from it.
            surface = new Surface(new SurfaceTexture(0));
            builder.surfaceReadyCallback.onSurfaceReady(surface);
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public interface IBitmapProvider {
        void onProvideBitmap(MD360BitmapTexture.Callback callback);
    }

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    public interface IEyePickListener {
        void onHotspotHit(IMDHotspot hotspot, long hitTimestamp);
    }

    public interface ITouchPickListener {
        void onHotspotHit(IMDHotspot hotspot, MDRay ray);
    }

    public void addPlugin(MDAbsPlugin plugin) {
        if (plugin instanceof MDHotspotPlugin) {
            ((MDHotspotPlugin) plugin).load();
        }
        plugins.add(plugin);
    }

    public void removePlugin(MDAbsPlugin plugin) {
        plugins.remove(plugin);
    }

    public void removePlugins() {
        plugins.clear();
    }

    public List<MDAbsPlugin> getPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    public void setEyePickChangedListener(IEyePickListener listener) {
        eyePickListener = listener;
    }

    public void resetEyePick() {
        hitTimestamp = System.currentTimeMillis();
    }

    /**
     * Device stand-in: one frame with the gaze on the kept plugin titled so, or on nothing when no
     * kept plugin has that title. The hit time is when the gaze first fell on that plugin.
     */
    public void gazeAt(String title) {
        IMDHotspot hit = find(title);
        if (hit != gazed) {
            gazed = hit;
            hitTimestamp = System.currentTimeMillis();
        }
        if (eyePickListener != null) {
            eyePickListener.onHotspotHit(hit, hitTimestamp);
        }
    }

    /**
     * Device stand-in: a touch on the kept plugin titled so, or on the panorama when none has it.
     */
    public void touch(String title) {
        IMDHotspot hit = find(title);
        if (hit instanceof MDHotspotPlugin && ((MDHotspotPlugin) hit).getBuilder().clickListener != null) {
            ((MDHotspotPlugin) hit).getBuilder().clickListener.onHotspotHit(hit, new MDRay());
        }
        if (builder.touchPickListener != null) {
            builder.touchPickListener.onHotspotHit(hit, new MDRay());
        }
    }

    private IMDHotspot find(String title) {
        for (MDAbsPlugin plugin : plugins) {
            if (plugin instanceof IMDHotspot && title != null && title.equals(((IMDHotspot) plugin).getTitle())) {
                return (IMDHotspot) plugin;
            }
        }
        return null;
    }

    public Bitmap getTexture() {
        return texture;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Only the number is stored here; the real library switches to two-eye glass rendering.
     */
    public void switchDisplayMode(Activity activity, int mode) {
        displayMode = mode;
    }

    /**
     * This method and the two below do nothing here, while the real library acts on them in its
     * renderer.
     */
    public void onTextureResize(float width, float height) {
    }

    public void notifyPlayerChanged() {
    }

    public void onOrientationChanged(Activity activity) {
    }

    /**
     * Only the GLSurfaceView is resumed or paused here; the real library also starts and stops its
     * sensor head tracking.
     */
    public void onResume(Context context) {
        glSurfaceView.onResume();
    }

    public void onPause(Context context) {
        glSurfaceView.onPause();
    }

    public void onDestroy() {
        plugins.clear();
        if (surface != null) {
            surface.release();
        }
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode = DISPLAY_MODE_NORMAL;
        /**
         * The interactive mode, the not-support callback, both pinch settings, both factories and
         * the distortion config are stored but never read here, so ifNotSupport is never called;
         * the real library builds its interaction and projection from them.
         */
        private int interactiveMode;
        private IBitmapProvider bitmapProvider;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private INotSupportCallback notSupportCallback;
        private IEyePickListener eyePickListener;
        private ITouchPickListener touchPickListener;
        private MDPinchConfig pinchConfig;
        private boolean pinchEnabled;
        private MD360DirectorFactory directorFactory;
        private IMDProjectionFactory projectionFactory;
        private BarrelDistortionConfig barrelDistortionConfig;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder asBitmap(IBitmapProvider bitmapProvider) {
            this.bitmapProvider = bitmapProvider;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback surfaceReadyCallback) {
            this.surfaceReadyCallback = surfaceReadyCallback;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback notSupportCallback) {
            this.notSupportCallback = notSupportCallback;
            return this;
        }

        public Builder listenEyePick(IEyePickListener eyePickListener) {
            this.eyePickListener = eyePickListener;
            return this;
        }

        public Builder listenTouchPick(ITouchPickListener touchPickListener) {
            this.touchPickListener = touchPickListener;
            return this;
        }

        public Builder pinchConfig(MDPinchConfig pinchConfig) {
            this.pinchConfig = pinchConfig;
            return this;
        }

        public Builder pinchEnabled(boolean pinchEnabled) {
            this.pinchEnabled = pinchEnabled;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory directorFactory) {
            this.directorFactory = directorFactory;
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory projectionFactory) {
            this.projectionFactory = projectionFactory;
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig barrelDistortionConfig) {
            this.barrelDistortionConfig = barrelDistortionConfig;
            return this;
        }

        public MDVRLibrary build(int glViewId) {
            return new MDVRLibrary(this, (GLSurfaceView) activity.findViewById(glViewId));
        }
    }
}
