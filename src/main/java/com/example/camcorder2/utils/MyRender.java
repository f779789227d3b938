/*
 * writeSample, on any thread, copies a width×height I420 frame into a reused array under the
 * instance lock and requests a render. onDrawFrame on the GL thread uploads the three planes as
 * luminance textures only when a new frame has arrived. It then draws a full-screen quad whose
 * fragment shader converts YUV to RGB. onSurfaceCreated, which runs whenever a GL context is
 * created, rebuilds the program, textures and vertex buffer. It also marks any frame already held
 * as fresh so that frame is uploaded again.
 */
package com.example.camcorder2.utils;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the latest I420 frame of the camera on a GLSurfaceView (GLES 2.0): three luminance
 * textures and a shader that turns YUV into RGB.
 */
public class MyRender implements GLSurfaceView.Renderer {

	private static final String VERTEX = "attribute vec4 pos; attribute vec2 tex; varying vec2 v;"
			+ "void main() { gl_Position = pos; v = tex; }";
	private static final String FRAGMENT = "precision mediump float; varying vec2 v;"
			+ "uniform sampler2D ty, tu, tv;"
			+ "void main() { float y = 1.164 * (texture2D(ty, v).r - 0.0625);"
			+ " float u = texture2D(tu, v).r - 0.5; float w = texture2D(tv, v).r - 0.5;"
			+ " gl_FragColor = vec4(y + 1.596 * w, y - 0.391 * u - 0.813 * w, y + 2.018 * u, 1.0); }";
	/**
	 * Each vertex is x, y, s, t for a triangle strip over the whole viewport. t is flipped, so the
	 * bottom at y −1 has t 1 and the first row of the frame appears at the top.
	 */
	private static final float[] QUAD = { -1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0 };

	private final GLSurfaceView view;
	private byte[] frame;
	private int width, height;
	/**
	 * True while frame holds data not yet uploaded to the textures.
	 */
	private boolean fresh;
	private int program;
	private final int[] textures = new int[3];
	private FloatBuffer quad;

	public MyRender(GLSurfaceView view) {
		this.view = view;
		// GLSurfaceView accepts this only before setRenderer, so the renderer must be built before
		// it is given to the view.
		view.setEGLContextClientVersion(2);
	}

	/** Keeps a copy of the frame for the GL thread; null or short arrays are ignored. */
	public void writeSample(byte[] yuv, int width, int height) {
		if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height * 3 / 2)
			return;
		synchronized (this) {
			// A 640×480 frame needs 460800 bytes: 307200 of Y, then 76800 each of U and V. The
			// array is reallocated only when the size changes.
			if (frame == null || frame.length != width * height * 3 / 2)
				frame = new byte[width * height * 3 / 2];
			System.arraycopy(yuv, 0, frame, 0, frame.length);
			this.width = width;
			this.height = height;
			fresh = true;
		}
		view.requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
		GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
		GLES20.glLinkProgram(program);
		GLES20.glGenTextures(3, textures, 0);
		quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		quad.put(QUAD).position(0);
		synchronized (this) {
			fresh = frame != null;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		GLES20.glViewport(0, 0, w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		synchronized (this) {
			// Before the first frame only the black clear is shown.
			if (frame == null)
				return;
			if (fresh) {
				int[] w = { width, width / 2, width / 2 }, h = { height, height / 2, height / 2 };
				// U starts right after the Y plane and V a quarter-plane later; for 640×480 the
				// offsets are 0, 307200 and 384000.
				int[] off = { 0, width * height, width * height * 5 / 4 };
				for (int i = 0; i < 3; i++) {
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
					// The rows are tightly packed; with the default 4-byte alignment, a plane
					// whose width is not a multiple of 4 would be read skewed.
					GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
					// The upload stays inside the lock so writeSample cannot replace frame
					// mid-copy. slice() yields a buffer that begins at the plane's first byte.
					GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w[i], h[i], 0,
							GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame, off[i], w[i] * h[i]).slice());
				}
				fresh = false;
			}
		}
		GLES20.glUseProgram(program);
		String[] names = { "ty", "tu", "tv" };
		for (int i = 0; i < 3; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			// Sampler i reads texture unit i: ty from 0, tu from 1, tv from 2.
			GLES20.glUniform1i(GLES20.glGetUniformLocation(program, names[i]), i);
		}
		int pos = GLES20.glGetAttribLocation(program, "pos"), tex = GLES20.glGetAttribLocation(program, "tex");
		quad.position(0);
		// The stride of 16 bytes is four floats per vertex. Position 0 feeds the first two floats
		// to pos, and position 2 feeds the last two to tex.
		GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
		quad.position(2);
		GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
		GLES20.glEnableVertexAttribArray(pos);
		GLES20.glEnableVertexAttribArray(tex);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static int shader(int type, String code) {
		int s = GLES20.glCreateShader(type);
		GLES20.glShaderSource(s, code);
		GLES20.glCompileShader(s);
		return s;
	}
}
