/*
 * Builds one program for the chosen texture target at construction and keeps a quad and matching
 * texture coordinates sized by the display percent. setDisplayPercent rebuilds those buffers only
 * when the clamped value changes. drawTexture draws into whatever framebuffer and viewport are
 * current, using texture unit 0, and afterwards unbinds the texture and program but leaves the
 * framebuffer and viewport alone.
 */
package com.cydarex.media.player.renderview;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws an OES or 2D texture into the current framebuffer and viewport. By default it covers the
 * whole viewport; setDisplayPercent limits it to the bottom share of the picture, so a blurred
 * copy can be laid over part of the sharp frame.
 */
public class QkmTextureDrawer {

    /**
     * This vertex shader matches the blur filter's, so both read the same transform matrix
     * convention.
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

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    private final int mTextureTarget;
    private final int mProgram;
    private final int mPositionHandle;
    private final int mTexCoordHandle;
    private final int mTexMatrixHandle;
    private final int mTextureHandle;

    /**
     * 1 covers the whole viewport; a smaller value covers only the bottom part.
     */
    private float mDisplayPercent = 1.0f;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;

    /**
     * The context is not needed by the built-in shaders.
     */
    public QkmTextureDrawer(boolean isOES, Context context) {
        mTextureTarget = isOES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        mProgram = QkmGLUtils.createProgram(VERTEX_SHADER, isOES ? FRAGMENT_SHADER_OES : FRAGMENT_SHADER_2D);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mTexMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "uTexture");
        updateBuffers();
    }

    /**
     * Share of the picture height, from the bottom, that later draws cover (0..1).
     */
    public void setDisplayPercent(float percent) {
        // Out-of-range values are clamped, so 1.5 becomes 1; an unchanged value skips reallocating
        // the buffers.
        float clamped = Math.max(0f, Math.min(1f, percent));
        if (clamped != mDisplayPercent) {
            mDisplayPercent = clamped;
            updateBuffers();
        }
    }

    private void updateBuffers() {
        // For percent 0.25, top is -0.5 in clip space and the texture's t coordinate runs to 0.25,
        // so the bottom quarter of the picture lands on the bottom quarter of the viewport without
        // stretching.
        float top = -1f + 2f * mDisplayPercent;
        // Each change allocates new direct buffers and drops the old ones.
        mVertexBuffer = QkmGLUtils.createFloatBuffer(new float[]{
                -1f, -1f,
                1f, -1f,
                -1f, top,
                1f, top
        });
        mTexCoordBuffer = QkmGLUtils.createFloatBuffer(new float[]{
                0f, 0f, 0f, 1f,
                1f, 0f, 0f, 1f,
                0f, mDisplayPercent, 0f, 1f,
                1f, mDisplayPercent, 0f, 1f
        });
    }

    public void drawTexture(int textureId, float[] transformMatrix) {
        // When the program failed to build, nothing is drawn.
        if (mProgram == 0) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        GLES20.glUniform1i(mTextureHandle, 0);
        GLES20.glUniformMatrix4fv(mTexMatrixHandle, 1, false, transformMatrix, 0);

        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 4, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);

        // Four strip vertices give two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }
}
