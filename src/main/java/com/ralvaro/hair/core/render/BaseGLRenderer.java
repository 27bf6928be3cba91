/*
 * Runs one filter stage: a shader program draws an input texture as a full-viewport quad into a
 * framebuffer the stage owns, and that framebuffer's colour texture is the stage output.
 * initWithShader or initWithRenderSize must run first; processTexture then binds the framebuffer,
 * draws and unbinds it, and getTextureForOutput passes the result on. Subclasses add inputs
 * through setUniforms, which draw calls after using the program, and reuse buildProgram,
 * createFrameBuffer and draw for extra passes.
 */
package com.ralvaro.hair.core.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 一级滤镜：用一个着色器把输入纹理画进自己的帧缓冲，输出帧缓冲的纹理。
 * 着色器的命名：attribute Position、TexCoordIn，varying TexCoordOut，uniform Texture。
 * 所有方法须在GL线程调用
 */
public class BaseGLRenderer {

	/**
	 * The attribute and varying names here must match the ones initWithShader looks up, since
	 * every program is read by those fixed names.
	 */
	public static final String VERTEX_SHADER = "attribute vec4 Position;attribute vec2 TexCoordIn;varying vec2 TexCoordOut;"
			+ "void main(void) {    gl_Position = Position;    TexCoordOut = TexCoordIn;}";

	public static final String PASS_THROUGH_FRAGMENT_SHADER = "varying lowp vec2 TexCoordOut;uniform sampler2D Texture;"
			+ "void main(void) {lowp vec4 texColor = texture2D(Texture, TexCoordOut.st);gl_FragColor = texColor;}";

	/** 铺满视口的四个顶点：左下、右下、左上、右上 */
	protected static final FloatBuffer FULL_POSITIONS = floatBuffer(new float[] { -1, -1, 1, -1, -1, 1, 1, 1 });
	/**
	 * Same vertex order as FULL_POSITIONS, so texture coordinate (0,0) lands at the bottom-left of
	 * the viewport and the whole input is drawn.
	 */
	protected static final FloatBuffer FULL_TEX_COORDS = floatBuffer(new float[] { 0, 0, 1, 0, 0, 1, 1, 1 });

	protected GLProgram mShaderProgram;
	protected int mPositionSlot;
	protected int mTexCoordSlot;
	protected int mTextureUniform;
	/**
	 * Zero means not created or already deleted; deleteFrameBuffer checks this before deleting, so
	 * a second delete does nothing.
	 */
	protected int mFrameBufferId;
	protected int mOutputTextureId;
	protected int mOutputWidth;
	protected int mOutputHeight;

	protected static FloatBuffer floatBuffer(float[] values) {
		// Direct buffer in native byte order, 4 bytes per float, rewound to 0 so GL reads the
		// vertices from the start.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	protected static GLProgram buildProgram(String vsh, String fsh) {
		GLProgram program = new GLProgram();
		program.initWithVertexShaderString(vsh, fsh);
		program.link();
		return program;
	}

	public void initWithShader(String vsh, String fsh, int renderWidth, int renderHeight) {
		// 重新初始化时只放掉自己的程序和帧缓冲，子类另外持有的纹理不动
		if (mShaderProgram != null) {
			mShaderProgram.release();
		}
		deleteFrameBuffer();
		mShaderProgram = buildProgram(vsh, fsh);
		mPositionSlot = mShaderProgram.getAttributeIndex("Position");
		mTexCoordSlot = mShaderProgram.getAttributeIndex("TexCoordIn");
		mTextureUniform = mShaderProgram.getUniformIndex("Texture");
		mShaderProgram.use();
		GLES20.glEnableVertexAttribArray(mPositionSlot);
		GLES20.glEnableVertexAttribArray(mTexCoordSlot);
		int[] fbo = createFrameBuffer(renderWidth, renderHeight);
		mFrameBufferId = fbo[0];
		mOutputTextureId = fbo[1];
		mOutputWidth = renderWidth;
		mOutputHeight = renderHeight;
	}

	/**
	 * 不带效果的一级：输入原样输出
	 */
	public void initWithRenderSize(int renderWidth, int renderHeight) {
		initWithShader(VERTEX_SHADER, PASS_THROUGH_FRAGMENT_SHADER, renderWidth, renderHeight);
	}

	/**
	 * 建一个帧缓冲和作为它颜色附件的纹理，返回{帧缓冲id, 纹理id}
	 */
	protected static int[] createFrameBuffer(int width, int height) {
		int[] ids = new int[2];
		GLES20.glGenFramebuffers(1, ids, 0);
		GLES20.glGenTextures(1, ids, 1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[1]);
		// Allocates RGBA storage without pixel data; drawing into the framebuffer fills it.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Clamp-to-edge without mipmaps lets a texture whose size is not a power of two be sampled
		// in GLES 2.0.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, ids[1], 0);
		// Both bindings are reset so creating a framebuffer does not redirect later drawing or
		// texture calls.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return ids;
	}

	public void bindFBO() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId);
		// The viewport must match the output size or the quad would not cover the texture exactly.
		GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
	}

	public void releaseFBO() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/**
	 * 把输入纹理经着色器画进自己的帧缓冲
	 */
	public void processTexture(int texture) {
		bindFBO();
		drawTexture(texture);
		releaseFBO();
	}

	/**
	 * 把纹理经着色器画满当前绑定的帧缓冲
	 */
	public void drawTexture(int texture) {
		draw(mShaderProgram, mPositionSlot, mTexCoordSlot, mTextureUniform, texture);
	}

	protected void draw(GLProgram program, int positionSlot, int texCoordSlot, int textureUniform, int texture) {
		program.use();
		// Blending off and an opaque black clear, so nothing from an earlier frame shows through
		// the new output.
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Called after use() so subclass glUniform calls reach this program; a subclass may switch
		// the active texture unit here, which the next line resets to unit 0 before the input is
		// bound.
		setUniforms();
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(textureUniform, 0);
		GLES20.glVertexAttribPointer(positionSlot, 2, GLES20.GL_FLOAT, false, 0, FULL_POSITIONS);
		GLES20.glVertexAttribPointer(texCoordSlot, 2, GLES20.GL_FLOAT, false, 0, FULL_TEX_COORDS);
		GLES20.glEnableVertexAttribArray(positionSlot);
		GLES20.glEnableVertexAttribArray(texCoordSlot);
		// Triangle strip over bottom-left, bottom-right, top-left, top-right: two triangles
		// covering the viewport.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	/**
	 * 子类在画之前设置自己的uniform和其它输入
	 */
	protected void setUniforms() {
	}

	public int getTextureForOutput() {
		return mOutputTextureId;
	}

	/**
	 * 删除帧缓冲和输出纹理
	 */
	public void clearBufferAndTexture() {
		deleteFrameBuffer();
	}

	private void deleteFrameBuffer() {
		if (mFrameBufferId != 0) {
			GLES20.glDeleteFramebuffers(1, new int[] { mFrameBufferId }, 0);
			mFrameBufferId = 0;
		}
		if (mOutputTextureId != 0) {
			GLES20.glDeleteTextures(1, new int[] { mOutputTextureId }, 0);
			mOutputTextureId = 0;
		}
	}

	public void release() {
		// After release the stage needs a new init call before it can draw again.
		clearBufferAndTexture();
		if (mShaderProgram != null) {
			mShaderProgram.release();
			mShaderProgram = null;
		}
	}

	/**
	 * 图片按比例居中放进渲染区域时四个角的裁剪坐标：左下、右下、左上、右上
	 */
	public float[] caculatePositions(int renderWidth, int renderHeight, int imgWidth, int imgHeight) {
		// Fits the image inside the render area by the smaller ratio. Example: render 1080x1920
		// and image 1000x1000 give scale min(1.08, 1.92) = 1.08, x = 1000*1.08/1080 = 1.0 and y =
		// 1000*1.08/1920 = 0.5625, so the image fills the width and the middle 56.25% of the
		// height.
		float scale = Math.min((float) renderWidth / imgWidth, (float) renderHeight / imgHeight);
		float x = imgWidth * scale / renderWidth;
		float y = imgHeight * scale / renderHeight;
		return new float[] { -x, -y, x, -y, -x, y, x, y };
	}
}
