/*
 * Renders video frames that arrive on an input SurfaceTexture onto a TextureView's own surface
 * through a private EGL context, optionally blurring them first. The constructor creates the input
 * texture, starts a dedicated render thread and queues EGL setup on it. Each onFrameAvailable
 * callback then queues one draw on that same thread, so all EGL and GL work after setup runs on a
 * single thread. A draw latches the newest frame and, depending on the filter config, either draws
 * it directly or runs it through a horizontal and a vertical blur pass into two offscreen textures
 * and draws the result. destroy stops the thread, and the thread's own exit path releases the
 * input texture and tears down EGL.
 */
package com.cydarex.media.player.renderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.TextureView;

import com.cydarex.media.player.QkmPlayerFilterConfig;
import com.cydarex.media.player.utils.QkmLog;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Callers feed frames through the SurfaceTexture returned by getInputSourfaceTexture. The weakly
 * held view must already have a SurfaceTexture when the init message runs; otherwise initEGL
 * leaves the renderer uninitialized and every later draw is skipped.
 */
public class QkmTextureRender implements SurfaceTexture.OnFrameAvailableListener{

    private static final String TAG = "qkply-txrender";

    /**
     * Message codes for the render-thread handler, which dispatches MSG_INIT to initEGL and
     * MSG_RENDER to drawFrame.
     */
    private static final int MSG_INIT = 1;
    private static final int MSG_RENDER = 2;
    private static final int MSG_DEINIT = 3;

    private Context mContext;

    /**
     * OES texture that the input SurfaceTexture writes decoded frames into. Every draw path
     * samples it, either directly or through the first blur pass.
     */
    private int mInputTextureOESId = -1;

    private SurfaceTexture mInputSurfaceTexture = null;

    /**
     * Held weakly so the renderer does not keep the view alive. Each init and draw re-reads it and
     * bails out if the view has been collected.
     */
    private WeakReference<TextureRenderView> mWeakRenderView = null;

    private onTextureRenderListener mTextureListener = null;

    public interface onTextureRenderListener{
        void onTextureRendered();
    }

    private QkmTextureDrawer mTexture2DDrawer;
    private QkmTextureDrawer mTexture2DPartDrawer;
    private QkmTextureDrawer mTextureOESDrawer;
    private FloatBuffer mDataBuffer;
    private int mShaderProgram = -1;
    /**
     * Refilled from the input SurfaceTexture on every draw. Only the passes that sample the OES
     * texture use it, since it maps that frame's texture coordinates.
     */
    private float[] transformMatrix = new float[16];

    private QkmTexture2DBlurFilter mTexture2DHoriBlurFilter;
    private QkmTexture2DBlurFilter mTexture2DVertBlurFilter;

    private int mHoriBluredTextureId = -1;
    private int mVertBluredTextureId = -1;

    /**
     * Identity matrix for the passes that read the 2D blur textures. The first blur pass has
     * already rendered those textures with the SurfaceTexture transform applied.
     */
    private static final float[] uniforTransformMatrix = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    private EGL10 mEgl = null;
    private EGLDisplay mEGLDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL10.EGL_NO_CONTEXT;
    private EGLConfig[] mEGLConfig = new EGLConfig[1];
    private EGLSurface mEglSurface;
    /**
     * Set true only at the end of a fully successful initEGL; _drawFrame returns early while it is
     * false.
     */
    private boolean mEGLInited = false;

    /**
     * Size of both blur textures, either 360x640 or 640x360. It starts at -1, is set in initEGL,
     * and is swapped in _drawFrame to match the view's orientation. The blur passes run at this
     * size whatever the view size is, and the final draw scales the result to the surface.
     */
    private int mBlurWidth = -1;
    private int mBlurHeight = -1;

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Read on the render thread during every draw without locking, so a newly set config takes
     * effect on the next frame drawn.
     */
    private QkmPlayerFilterConfig mPlayerFilterConfig = null;

    public QkmTextureRender(WeakReference<TextureRenderView> weakRenderView){
        // The input texture and its SurfaceTexture are created on the caller's thread, before the
        // render thread exists.
        mInputTextureOESId = QkmGLUtils.createOESTextureObject();
        mInputSurfaceTexture = new SurfaceTexture(mInputTextureOESId);

        mWeakRenderView = weakRenderView;

        mHandlerThread = new QkmHandlerThread("Renderer Thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_INIT:
                        initEGL();
                        break;
                    case MSG_RENDER:
                        drawFrame();
                        break;
                }
            }
        };

        // Init is queued before the frame listener is attached, and the handler processes messages
        // in order. Any render message posted by a frame therefore lands after MSG_INIT.
        mHandler.sendEmptyMessage(MSG_INIT);

        // Frame callbacks only post MSG_RENDER; the actual latch and draw happen on the render
        // thread.
        mInputSurfaceTexture.setOnFrameAvailableListener(this);
    }

    public SurfaceTexture getInputSourfaceTexture(){
        return mInputSurfaceTexture;
    }

    public void setOnTextureListener(onTextureRenderListener listener){
        mTextureListener = listener;
    }


    /**
     * Detaches the frame listener first so no new render messages are posted, then quits the
     * looper. QkmHandlerThread.run resumes after the loop ends and does the GL and EGL cleanup on
     * the render thread. Pending messages are dropped and the handler is nulled, which
     * onFrameAvailable checks before posting.
     */
    public void destroy(){
        mInputSurfaceTexture.setOnFrameAvailableListener(null);
        mHandlerThread.quit();
        mHandlerThread = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        QkmLog.i(TAG, "texture render destroy");
    }

    public void setPlayerFilterConfig(QkmPlayerFilterConfig playerFilterConfig){
        mPlayerFilterConfig = playerFilterConfig;
    }

    /**
     * Runs on the render thread from QkmHandlerThread.run. It deletes the blur textures, unbinds
     * and destroys the context and window surface, and terminates the display. Texture ids are
     * reset to -1 and EGL handles to null after release.
     */
    private void deInitEGL(){

        if(mVertBluredTextureId != -1) {
            QkmGLUtils.deleteTextureObject(mVertBluredTextureId);
            mVertBluredTextureId = -1;
        }
        if(mHoriBluredTextureId != -1){
            QkmGLUtils.deleteTextureObject(mHoriBluredTextureId);
            mHoriBluredTextureId = -1;
        }

        if(mEgl != null && mEGLDisplay != null) {
            mEgl.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (mEGLContext != null) {
                mEgl.eglDestroyContext(mEGLDisplay, mEGLContext);
                mEGLContext = null;
            }
            if (mEglSurface != null) {
                mEgl.eglDestroySurface(mEGLDisplay, mEglSurface);
                mEglSurface = null;
            }
            mEgl.eglTerminate(mEGLDisplay);
        }
        mEGLInited = false;

        QkmLog.i(TAG, "texture deInitEGL destroy");
    }

    @SuppressLint("NewApi")
    private void initEGL() {

        TextureView tv = mWeakRenderView.get();
        if (tv == null) {
            mEGLInited = false;
            return;
        }
        mContext = tv.getContext();
        if(mContext == null){
            mEGLInited = false;
            return;
        }

        mEgl = (EGL10) EGLContext.getEGL();
        mEGLDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            QkmLog.e(TAG, "eglGetDisplay failed! " + mEgl.eglGetError());
            mEGLInited = false;
            return;
        }

        int[] version = new int[2];
        if (!mEgl.eglInitialize(mEGLDisplay, version)) {
            QkmLog.e(TAG, "eglInitialize failed! " + mEgl.eglGetError());
            mEGLInited = false;
            return;
        }

        // Requests 8 bits per RGBA channel, 32 bits in total; only the first matching config is
        // kept, in mEGLConfig[0].
        int[] config_attrib_list = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_BUFFER_SIZE, 32,
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_SURFACE_TYPE, 4,
                EGL10.EGL_NONE
        };

        int[] num_config = new int[1];
        if (!mEgl.eglChooseConfig(mEGLDisplay, config_attrib_list, mEGLConfig, 1, num_config)) {
            QkmLog.e(TAG, "eglChooseConfig failed! " + mEgl.eglGetError());
            mEGLInited = false;
            return;
        }

        SurfaceTexture sourfaceTexture = tv.getSurfaceTexture();
        if(sourfaceTexture == null){
            mEGLInited = false;
            return;
        }

        // Output goes to the view's SurfaceTexture, which is a different object from the input
        // SurfaceTexture the frames come from.
        mEglSurface = mEgl.eglCreateWindowSurface(mEGLDisplay, mEGLConfig[0], sourfaceTexture, null);
        if (mEglSurface == EGL10.EGL_NO_SURFACE) {
            mEGLInited = false;
            return;
        }

        int[] context_attrib_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };
        mEGLContext = mEgl.eglCreateContext(mEGLDisplay, mEGLConfig[0], EGL10.EGL_NO_CONTEXT, context_attrib_list);
        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY || mEGLContext == EGL10.EGL_NO_CONTEXT) {
            QkmLog.e(TAG, "eglCreateContext fail failed! " + mEgl.eglGetError());
            mEGLInited = false;
            return;
        }

        if (!mEgl.eglMakeCurrent(mEGLDisplay, mEglSurface, mEglSurface, mEGLContext)) {
            QkmLog.e(TAG, "eglMakeCurrent failed! " + mEgl.eglGetError());
            mEGLInited = false;
            return;
        }

        // The blur textures start in portrait; the first draw swaps them if the view is landscape.
        mBlurWidth = 360;
        mBlurHeight = 640;
        mHoriBluredTextureId = QkmGLUtils.createTextureObject(mBlurWidth, mBlurHeight);
        mTexture2DHoriBlurFilter = new QkmTexture2DBlurFilter(true, false, mContext);

        mVertBluredTextureId = QkmGLUtils.createTextureObject(mBlurWidth, mBlurHeight);
        mTexture2DVertBlurFilter = new QkmTexture2DBlurFilter(false, true, mContext);

        // The OES drawer samples the external input texture. mTexture2DDrawer draws blur output in
        // Full mode, and mTexture2DPartDrawer does so in Part mode with a display percent.
        mTextureOESDrawer = new QkmTextureDrawer(true, mContext);
        mTexture2DDrawer = new QkmTextureDrawer(false, mContext);
        mTexture2DPartDrawer = new QkmTextureDrawer(false, mContext);

        mEGLInited = true;
    }

    /**
     * Catches any exception from a draw so that one bad frame is logged and the render thread
     * keeps serving later frames.
     */
    private void drawFrame() {
        try {
            _drawFrame();
        }catch (Exception e){
            QkmLog.e(TAG, "drawFrame Exception: " + e.getMessage());
        }
    }

    private void _drawFrame() {

        TextureView tv = mWeakRenderView.get();
        if (tv == null) {
            QkmLog.e(TAG, "textureView null! ");
            return;
        }

        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY || mEGLContext == EGL10.EGL_NO_CONTEXT) {
            QkmLog.e(TAG, "no display or context! ");
            return;
        }

        if(!mEGLInited){
            QkmLog.e(TAG, "no inited! ");
            return;
        }

        // Keeps the blur textures' orientation matched to the view. For example, a 1080x1920 view
        // keeps 360x640. After rotation to 1920x1080, the else branch sees 360 < 640, switches to
        // 640x360 and recreates both textures. Square views count as landscape, and the textures
        // are rebuilt only when orientation flips, not when the size changes.
        if(tv.getWidth() < tv.getHeight()){
            if(mBlurWidth > mBlurHeight){
                mBlurWidth = 360;
                mBlurHeight = 640;
                QkmGLUtils.deleteTextureObject(mHoriBluredTextureId);
                QkmGLUtils.deleteTextureObject(mVertBluredTextureId);
                mHoriBluredTextureId = QkmGLUtils.createTextureObject(mBlurWidth, mBlurHeight);
                mVertBluredTextureId = QkmGLUtils.createTextureObject(mBlurWidth, mBlurHeight);
                QkmLog.i(TAG, "create vertical new blur texture: " + mHoriBluredTextureId + ", " + mVertBluredTextureId);
            }
        }else {
            if(mBlurWidth  < mBlurHeight){
                mBlurWidth = 640;
                mBlurHeight = 360;
                QkmGLUtils.deleteTextureObject(mHoriBluredTextureId);
                QkmGLUtils.deleteTextureObject(mVertBluredTextureId);
                mHoriBluredTextureId = QkmGLUtils.createTextureObject(mBlurWidth, mBlurHeight);
                mVertBluredTextureId = QkmGLUtils.createTextureObject(mBlurWidth, mBlurHeight);
                QkmLog.i(TAG, "create horizon new blur texture: " + mHoriBluredTextureId + ", " + mVertBluredTextureId);
            }
        }

        if(mInputSurfaceTexture != null) {
            // Shares the instance lock with onFrameAvailable, so latching the newest frame into
            // the OES texture and reading its matrix do not interleave with a frame callback
            // posting its message.
            synchronized (this) {
                mInputSurfaceTexture.updateTexImage();
                mInputSurfaceTexture.getTransformMatrix(transformMatrix);
            }
        }

        // A failed check skips the frame, with no swap and no listener callback.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            QkmLog.e(TAG, "glCheckFramebufferStatus failed! " + mEgl.eglGetError());
            return;
        }

        if (!mEgl.eglMakeCurrent(mEGLDisplay, mEglSurface, mEglSurface, mEGLContext)) {
            QkmLog.e(TAG, "eglMakeCurrent failed! " + mEgl.eglGetError());
            return;
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(0, 0, 0, 0);

        // Every branch below replaces this viewport before anything is drawn.
        GLES20.glViewport(0, 0, mBlurWidth, mBlurHeight);

        int contextWidth, contextHeight;
        int[] widthValue = new int[1];
        int[] heightValue = new int[1];
        // Falls back to the view size when the surface size can't be queried
        if (mEgl.eglQuerySurface(mEGLDisplay, mEglSurface, EGL10.EGL_WIDTH, widthValue)
                && mEgl.eglQuerySurface(mEGLDisplay, mEglSurface, EGL10.EGL_HEIGHT, heightValue)) {
            contextWidth = widthValue[0];
            contextHeight = heightValue[0];
        } else {
            contextWidth = tv.getWidth();
            contextHeight = tv.getHeight();
        }

        // A null config or blur mode None draws the input directly at surface size, and any mode
        // not matched below does the same.
        if(mPlayerFilterConfig != null && mPlayerFilterConfig.blurMode != QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.None) {
            // In Full mode, the horizontal pass reads the OES frame with the SurfaceTexture matrix
            // into mHoriBluredTextureId at blur size. The vertical pass reads that into
            // mVertBluredTextureId with the identity matrix, and the result is drawn scaled to the
            // surface. Radius, sigma and factors are pushed to both filters every frame, so config
            // changes apply immediately.
            if (mPlayerFilterConfig.blurMode == QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.Full) {
                GLES20.glViewport(0, 0, mBlurWidth, mBlurHeight);
                mTexture2DHoriBlurFilter.updateRadiusAndSigma(mPlayerFilterConfig.getBlurRadius(), mPlayerFilterConfig.getBlurSigma());
                mTexture2DHoriBlurFilter.updateWHFactor(mPlayerFilterConfig.getWidthFactor(), mPlayerFilterConfig.getHeightFactor());

                mTexture2DVertBlurFilter.updateRadiusAndSigma(mPlayerFilterConfig.getBlurRadius(), mPlayerFilterConfig.getBlurSigma());
                mTexture2DVertBlurFilter.updateWHFactor(mPlayerFilterConfig.getWidthFactor(), mPlayerFilterConfig.getHeightFactor());

                mTexture2DHoriBlurFilter.applyFilter(mInputTextureOESId, mBlurWidth, mBlurHeight, transformMatrix, mHoriBluredTextureId);
                mTexture2DVertBlurFilter.applyFilter(mHoriBluredTextureId, mBlurWidth, mBlurHeight, uniforTransformMatrix, mVertBluredTextureId);

                GLES20.glViewport(0, 0, contextWidth, contextHeight);
                mTexture2DDrawer.drawTexture(mVertBluredTextureId, uniforTransformMatrix);
            }else if (mPlayerFilterConfig.blurMode == QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.Part){
                GLES20.glViewport(0, 0, contextWidth, contextHeight);
                mTextureOESDrawer.drawTexture(mInputTextureOESId, transformMatrix);

                GLES20.glViewport(0, 0, mBlurWidth, mBlurHeight);
                mTexture2DHoriBlurFilter.updateRadiusAndSigma(mPlayerFilterConfig.getBlurRadius(), mPlayerFilterConfig.getBlurSigma());
                mTexture2DHoriBlurFilter.updateWHFactor(mPlayerFilterConfig.getWidthFactor(), mPlayerFilterConfig.getHeightFactor());

                mTexture2DVertBlurFilter.updateRadiusAndSigma(mPlayerFilterConfig.getBlurRadius(), mPlayerFilterConfig.getBlurSigma());
                mTexture2DVertBlurFilter.updateWHFactor(mPlayerFilterConfig.getWidthFactor(), mPlayerFilterConfig.getHeightFactor());

                mTexture2DHoriBlurFilter.applyFilter(mInputTextureOESId, mBlurWidth, mBlurHeight, transformMatrix, mHoriBluredTextureId);
                mTexture2DVertBlurFilter.applyFilter(mHoriBluredTextureId, mBlurWidth, mBlurHeight, uniforTransformMatrix, mVertBluredTextureId);

                GLES20.glViewport(0, 0, contextWidth, contextHeight);
                mTexture2DPartDrawer.setDisplayPercent(mPlayerFilterConfig.getPartFilterPercent());
                mTexture2DPartDrawer.drawTexture(mVertBluredTextureId, uniforTransformMatrix);
            }else{
                GLES20.glViewport(0, 0, contextWidth, contextHeight);
                mTextureOESDrawer.drawTexture(mInputTextureOESId, transformMatrix);
            }
        }else{
            GLES20.glViewport(0, 0, contextWidth, contextHeight);
            mTextureOESDrawer.drawTexture(mInputTextureOESId, transformMatrix);
        }

        // The swap comes before the listener, so onTextureRendered fires only after the frame has
        // been submitted to the view's surface.
        mEgl.eglSwapBuffers(mEGLDisplay, mEglSurface);

        if(mTextureListener != null) mTextureListener.onTextureRendered();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_RENDER);
            }
        }
    }

    /**
     * Extends the looper thread so that cleanup runs on the render thread, where the EGL context
     * is current, once quit() ends the loop. The input SurfaceTexture is released before its
     * texture and the EGL context are destroyed. Errors are logged rather than thrown, so the
     * thread exits quietly.
     */
    private class QkmHandlerThread extends HandlerThread {

        public QkmHandlerThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            super.run();
            try {
                QkmTextureRender.this.mInputSurfaceTexture.release();
                QkmGLUtils.deleteTextureObject(QkmTextureRender.this.mInputTextureOESId);
                QkmTextureRender.this.deInitEGL();
            }catch (Exception e){
                e.printStackTrace();
                QkmLog.i(TAG, "deInitEGL error: " + e.getMessage());
            }
        }
    }
}
