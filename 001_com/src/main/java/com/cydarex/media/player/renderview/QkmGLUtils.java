/*
 * Static GLES20 helpers that create and delete textures, compile and link shader programs, and
 * wrap float arrays in direct buffers for vertex attributes. Both texture creators bind the new
 * name, set filtering and wrapping through setDefaultParameters, then bind 0 again. createProgram
 * compiles each shader through loadShader, links them, and releases the shader objects on every
 * path, returning 0 on any failure so callers can test one value.
 */
package com.cydarex.media.player.renderview;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.cydarex.media.player.utils.QkmLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES20 helpers of the texture renderer: textures, shader programs and vertex buffers. All calls
 * need a current GL context on the calling thread.
 */
public class QkmGLUtils {

    private static final String TAG = "qkply-glutils";

    /**
     * A texture bound to GL_TEXTURE_EXTERNAL_OES, the target a SurfaceTexture writes into.
     */
    public static int createOESTextureObject() {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        setDefaultParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // This sets the external binding to 0; it does not restore whatever was bound before the
        // call.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return tex[0];
    }

    /**
     * An empty RGBA 2D texture of the given size, usable as a render target.
     */
    public static int createTextureObject(int width, int height) {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        // A null data pointer allocates width x height RGBA storage without uploading pixels, so
        // the contents are undefined until something renders into the texture.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        setDefaultParameters(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return tex[0];
    }

    public static void deleteTextureObject(int textureId) {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    /**
     * Linear, non-mipmap filtering with clamp-to-edge wrapping keeps a texture without mipmaps
     * complete in GLES2, which non-power-of-two sizes such as video frames need.
     */
    private static void setDefaultParameters(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Compiles and links a program; returns 0 when either shader fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // If one shader compiled and the other did not, the good one is freed here; GL ignores a
        // delete of name 0.
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders stay attached, so GL only marks them for deletion and frees them together
        // with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] != GLES20.GL_TRUE) {
            QkmLog.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 is GL_FALSE; the info log is read before the shader is deleted.
        if (status[0] == 0) {
            QkmLog.e(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static FloatBuffer createFloatBuffer(float[] data) {
        // Four bytes per float, so 8 floats take 32 bytes; GL reads the buffer from native memory,
        // so it must be direct and in native byte order.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, and rewinding lets glVertexAttribPointer read from
        // the first float.
        buffer.put(data).position(0);
        return buffer;
    }
}
