/*
 * Draws the live camera preview with OpenGL ES 2.0. When the GL surface is created it makes an
 * external OES texture and a shader program, wraps the texture in a SurfaceTexture, and has
 * CameraInterface open the camera and preview into it. Each new frame calls requestRender, and
 * onDrawFrame latches the frame and draws it on a full-screen quad through the SurfaceTexture's
 * transform matrix. onPause releases the camera, and a newly created surface opens it again.
 */
package com.zalvidex.www.camera.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.zalvidex.www.camera.CameraInterface;
import com.zalvidex.www.util.DisplayUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the camera preview: the camera draws into a SurfaceTexture, drawn here on a full quad.
 */
public class CameraGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {
    /**
     * Positions pass through unchanged; texture coordinates are multiplied by uTex, the
     * SurfaceTexture transform, which corrects orientation and cropping of the frame.
     */
    private static final String VERTEX = "attribute vec4 aPos;attribute vec4 aTex;uniform mat4 uTex;"
            + "varying vec2 vTex;void main(){gl_Position=aPos;vTex=(uTex*aTex).xy;}";
    /**
     * Camera frames live in an external OES texture, so the shader needs this extension and
     * samplerExternalOES instead of sampler2D.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;uniform samplerExternalOES sTex;varying vec2 vTex;"
            + "void main(){gl_FragColor=texture2D(sTex,vTex);}";
    /** x, y, s, t of the four corners. */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    /**
     * A direct buffer in native byte order is needed because glVertexAttribPointer reads it
     * outside the Java heap; put leaves the position at the end, so attribute resets it before
     * each use.
     */
    private final FloatBuffer mQuad = ByteBuffer.allocateDirect(QUAD.length * Float.BYTES)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private final float[] mTexMatrix = new float[16];
    private SurfaceTexture mSurface;
    private int mProgram;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Draws only when requestRender is called, so once per camera frame rather than
        // continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(mProgram);

        // Created on the GL thread around the texture above, so updateTexImage fills that same
        // texture.
        mSurface = new SurfaceTexture(texture[0]);
        mSurface.setOnFrameAvailableListener(this);
        CameraInterface.getInstance().doOpenCamera(getContext());
        // DisplayUtil.getScreenRate gives the width/height ratio that nearest() matches camera
        // sizes against.
        CameraInterface.getInstance().doStartPreview(mSurface, DisplayUtil.getScreenRate(getContext()));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Latches the newest camera frame into the texture; this must run on the GL thread that
        // owns the context.
        mSurface.updateTexImage();
        mSurface.getTransformMatrix(mTexMatrix);
        GLES20.glUseProgram(mProgram);
        // Each corner is four floats (x, y, s, t): positions start at float 0 and texture
        // coordinates at float 2.
        attribute("aPos", 0);
        attribute("aTex", 2);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTex"), 1, false, mTexMatrix, 0);
        // Four corners drawn as a triangle strip form two triangles covering the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Can be called off the GL thread; requestRender only schedules onDrawFrame there.
        requestRender();
    }

    /** Also releases the camera. */
    @Override
    public void onPause() {
        super.onPause();
        CameraInterface.getInstance().doStopCamera();
    }

    private void attribute(String name, int offset) {
        int location = GLES20.glGetAttribLocation(mProgram, name);
        mQuad.position(offset);
        // Two floats for this attribute, with a stride of 4 * 4 = 16 bytes to reach the next
        // corner.
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 4 * Float.BYTES, mQuad);
        GLES20.glEnableVertexAttribArray(location);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
