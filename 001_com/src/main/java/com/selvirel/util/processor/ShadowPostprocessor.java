package com.selvirel.util.processor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Fresco postprocessor that darkens an edge of a cover with a gradient, so white text laid over
 * it stays readable. The type picks the edge (TYPE_TOP, TYPE_BOTTOM, TYPE_BOTH); the tag names
 * the result in the cache, so covers processed for different places are kept apart.
 */
public class ShadowPostprocessor extends BasePostprocessor {
    public static final int TYPE_TOP = 1;
    public static final int TYPE_BOTTOM = 2;
    public static final int TYPE_BOTH = 3;

    /**
     * Share of the height each shadow covers, and its darkest alpha.
     */
    private static final float SHADOW_RATIO = 0.35f;
    private static final int SHADOW_COLOR = 0x99000000;

    private final int type;
    private String tag;

    public ShadowPostprocessor(int type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getName() {
        return "ShadowPostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("shadow_" + type + "_" + tag);
    }

    @Override
    public void process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int shadowHeight = (int) (height * SHADOW_RATIO);
        if (shadowHeight <= 0) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (type == TYPE_TOP || type == TYPE_BOTH) {
            paint.setShader(new LinearGradient(0, 0, 0, shadowHeight, SHADOW_COLOR, 0, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, shadowHeight, paint);
        }
        if (type == TYPE_BOTTOM || type == TYPE_BOTH) {
            paint.setShader(new LinearGradient(0, height - shadowHeight, 0, height, 0, SHADOW_COLOR, Shader.TileMode.CLAMP));
            canvas.drawRect(0, height - shadowHeight, width, height, paint);
        }
    }
}
