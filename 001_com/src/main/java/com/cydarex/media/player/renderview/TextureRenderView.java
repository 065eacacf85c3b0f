package com.cydarex.media.player.renderview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.cydarex.media.player.QkmPlayerFilterConfig;

import java.lang.ref.WeakReference;

/**
 * The TextureView that shows the player's picture. It hands the player the Surface to decode into:
 * its own SurfaceTexture's, or, once a blur filter is asked for, the input of a QkmTextureRender
 * that draws the filtered frames into this view.
 */
public class TextureRenderView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Told when the decode Surface appears, is replaced or goes away (main thread).
     */
    public interface SurfaceCallback {
        void onSurfaceAvailable(Surface surface);

        void onSurfaceDestroyed();
    }

    private SurfaceCallback mSurfaceCallback;
    private Surface mSurface;
    private QkmTextureRender mTextureRender;
    private QkmPlayerFilterConfig mFilterConfig;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setSurfaceCallback(SurfaceCallback callback) {
        mSurfaceCallback = callback;
        if (callback != null && mSurface != null) {
            callback.onSurfaceAvailable(mSurface);
        }
    }

    /**
     * A render, once made, stays until the surface goes away and takes later configs itself
     * (mode None draws the plain frame), so the decoder is not moved between surfaces each time.
     */
    public void setPlayerFilterConfig(QkmPlayerFilterConfig config) {
        mFilterConfig = config;
        if (mTextureRender != null) {
            mTextureRender.setPlayerFilterConfig(config);
        } else if (needsFilter(config) && mSurface != null && getSurfaceTexture() != null) {
            // The decoder leaves the view's own surface before the render attaches EGL to it.
            releaseSurface();
            mSurface = createSurface(getSurfaceTexture());
            if (mSurfaceCallback != null) {
                mSurfaceCallback.onSurfaceAvailable(mSurface);
            }
        }
    }

    private static boolean needsFilter(QkmPlayerFilterConfig config) {
        return config != null && config.blurMode != QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.None;
    }

    private Surface createSurface(SurfaceTexture surfaceTexture) {
        if (needsFilter(mFilterConfig)) {
            mTextureRender = new QkmTextureRender(new WeakReference<>(this));
            mTextureRender.setPlayerFilterConfig(mFilterConfig);
            return new Surface(mTextureRender.getInputSourfaceTexture());
        }
        return new Surface(surfaceTexture);
    }

    private void releaseSurface() {
        if (mSurface != null) {
            if (mSurfaceCallback != null) {
                mSurfaceCallback.onSurfaceDestroyed();
            }
            mSurface.release();
            mSurface = null;
        }
        if (mTextureRender != null) {
            mTextureRender.destroy();
            mTextureRender = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = createSurface(surfaceTexture);
        if (mSurfaceCallback != null) {
            mSurfaceCallback.onSurfaceAvailable(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
