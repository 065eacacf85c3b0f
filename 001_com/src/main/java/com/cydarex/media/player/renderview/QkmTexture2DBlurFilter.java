/*
 * Each instance builds one program from a shared fragment body, with an OES or 2D sampler
 * declaration prepended. updateRadiusAndSigma computes normalised Gaussian weights on the CPU, and
 * applyFilter uploads them with the radius and sample step on every call. The framebuffer is
 * created on the first applyFilter and reused; the destination texture is attached again on each
 * call. Build the filter on the GL thread, optionally set radius, sigma and factors, then call
 * applyFilter once per frame.
 */
package com.cydarex.media.player.renderview;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * One pass of a separable Gaussian blur, rendered through a framebuffer into a 2D texture. The
 * horizontal pass runs first in QkmTextureRender and reads the decoder's external OES texture; the
 * vertical pass reads the 2D result of the horizontal one, so the pass with horizontal set samples
 * an OES texture and the other a 2D texture.
 */
public class QkmTexture2DBlurFilter {

    /**
     * The GLSL loop needs a constant bound, so this fixes both the loop length and the uWeights
     * array size (31); the shader breaks out early once i exceeds the runtime uRadius.
     */
    private static final int MAX_RADIUS = 30;

    /**
     * uTexMatrix transforms the texture coordinates, for example with a SurfaceTexture's transform
     * matrix.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";

    /**
     * The centre texel is weighted once, and each pair at plus and minus i steps shares
     * uWeights[i]; with radius 2 a fragment reads 5 texels.
     */
    private static final String FRAGMENT_BODY =
            "uniform vec2 uStep;\n" +
            "uniform int uRadius;\n" +
            "uniform float uWeights[" + (MAX_RADIUS + 1) + "];\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    vec4 sum = texture2D(uTexture, vTexCoord) * uWeights[0];\n" +
            "    for (int i = 1; i <= " + MAX_RADIUS + "; i++) {\n" +
            "        if (i > uRadius) break;\n" +
            "        vec2 offset = uStep * float(i);\n" +
            "        sum += (texture2D(uTexture, vTexCoord + offset) + texture2D(uTexture, vTexCoord - offset)) * uWeights[i];\n" +
            "    }\n" +
            "    gl_FragColor = sum;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" + FRAGMENT_BODY;

    /**
     * The #extension directive has to come before any other statement, so it goes ahead of the
     * precision line.
     */
    private static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES uTexture;\n" + FRAGMENT_BODY;

    private final boolean mHorizontal;
    private final boolean mVertical;
    private final int mSourceTarget;
    private final int mProgram;
    private final int mPositionHandle;
    private final int mTexCoordHandle;
    private final int mTexMatrixHandle;
    private final int mTextureHandle;
    private final int mStepHandle;
    private final int mRadiusHandle;
    private final int mWeightsHandle;

    /**
     * A full clip-space quad in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private final FloatBuffer mVertexBuffer = QkmGLUtils.createFloatBuffer(new float[]{
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
    });
    /**
     * The coordinates are vec4 with z 0 and w 1, so the translation part of the 4x4 texture matrix
     * takes effect.
     */
    private final FloatBuffer mTexCoordBuffer = QkmGLUtils.createFloatBuffer(new float[]{
            0f, 0f, 0f, 1f,
            1f, 0f, 0f, 1f,
            0f, 1f, 0f, 1f,
            1f, 1f, 0f, 1f
    });

    private int mFrameBuffer = 0;
    /**
     * These -1 sentinels never match a clamped radius, so the first updateRadiusAndSigma call
     * always computes the weights.
     */
    private int mRadius = -1;
    private float mSigma = -1;
    private final float[] mWeights = new float[MAX_RADIUS + 1];
    private float mWidthFactor = 1.0f;
    private float mHeightFactor = 1.0f;

    /**
     * The context is not needed by the built-in shaders.
     */
    public QkmTexture2DBlurFilter(boolean horizontal, boolean vertical, Context context) {
        mHorizontal = horizontal;
        mVertical = vertical;
        mSourceTarget = horizontal ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        mProgram = QkmGLUtils.createProgram(VERTEX_SHADER, horizontal ? FRAGMENT_SHADER_OES : FRAGMENT_SHADER_2D);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mTexMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "uTexture");
        mStepHandle = GLES20.glGetUniformLocation(mProgram, "uStep");
        mRadiusHandle = GLES20.glGetUniformLocation(mProgram, "uRadius");
        mWeightsHandle = GLES20.glGetUniformLocation(mProgram, "uWeights");
        updateRadiusAndSigma(20, 20);
    }

    /**
     * Radius in samples on each side (at most 30); the Gaussian weights are recomputed only when
     * either value changes.
     */
    public void updateRadiusAndSigma(int radius, float sigma) {
        // The radius is clamped to 0..30, so 50 becomes 30 and -3 becomes 0.
        int r = Math.max(0, Math.min(MAX_RADIUS, radius));
        // A sigma of 0 or less is derived from the radius: r 10 gives 5, and r 1 gives max(1,
        // 0.5), which is 1.
        float s = sigma > 0 ? sigma : Math.max(1f, r / 2f);
        if (r == mRadius && s == mSigma) {
            return;
        }
        mRadius = r;
        mSigma = s;
        float sum = 0;
        // All 31 entries are written, so weights past a smaller new radius are cleared to 0 and
        // nothing remains from an earlier larger radius.
        for (int i = 0; i <= MAX_RADIUS; i++) {
            mWeights[i] = i <= r ? (float) Math.exp(-(i * i) / (2.0 * s * s)) : 0f;
            // Side weights count twice because the shader applies each one on both sides. With r 1
            // and s 1: w0 is 1, w1 is about 0.607 and the sum is about 2.213, so the normalised
            // weights are about 0.452 and 0.274 and the total stays 1.
            sum += i == 0 ? mWeights[i] : 2 * mWeights[i];
        }
        for (int i = 0; i <= r; i++) {
            mWeights[i] /= sum;
        }
    }

    /**
     * Sample step in target texels along each axis.
     */
    public void updateWHFactor(float widthFactor, float heightFactor) {
        // applyFilter divides these factors by the texture size; a factor of 2 places samples two
        // texels apart.
        mWidthFactor = widthFactor;
        mHeightFactor = heightFactor;
    }

    /**
     * Blurs srcTextureId into dstTextureId (width x height), then rebinds the default framebuffer.
     */
    public void applyFilter(int srcTextureId, int width, int height, float[] transformMatrix, int dstTextureId) {
        // A program that failed to build (0) or a size that is not positive draws nothing and
        // leaves the destination texture unchanged.
        if (mProgram == 0 || width <= 0 || height <= 0) {
            return;
        }
        if (mFrameBuffer == 0) {
            int[] fb = new int[1];
            GLES20.glGenFramebuffers(1, fb, 0);
            mFrameBuffer = fb[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        // The destination must be a 2D texture with allocated storage, for example from
        // QkmGLUtils.createTextureObject; framebuffer completeness is not checked.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, dstTextureId, 0);
        GLES20.glViewport(0, 0, width, height);

        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mSourceTarget, srcTextureId);
        GLES20.glUniform1i(mTextureHandle, 0);
        GLES20.glUniformMatrix4fv(mTexMatrixHandle, 1, false, transformMatrix, 0);
        // The step is in texture coordinates. With width 360 and factor 1 the horizontal pass
        // steps 1/360 along x and 0 along y; if both flags are set the step is diagonal.
        GLES20.glUniform2f(mStepHandle,
                mHorizontal ? mWidthFactor / width : 0f,
                mVertical ? mHeightFactor / height : 0f);
        GLES20.glUniform1i(mRadiusHandle, mRadius);
        GLES20.glUniform1fv(mWeightsHandle, MAX_RADIUS + 1, mWeights, 0);

        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 4, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);
        GLES20.glBindTexture(mSourceTarget, 0);
        GLES20.glUseProgram(0);
        // The viewport stays at width x height, so a caller drawing to the screen next has to set
        // its own viewport.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
