/*
 * Adds a second, fixed texture input to a stage: each draw binds it to texture unit 3 with its own
 * vertically flipped coordinates, and the stage deletes it on release.
 */
package com.ralvaro.hair.core.render;

import android.opengl.GLES20;

/**
 * 两个输入的一级：第二个输入是固定的纹理，着色器里是varying TexCoordOut2和uniform Texture2
 */
public class TwoInputRenderer extends BaseGLRenderer {

	/**
	 * TexCoordIn2 carries the second input's coordinates, fed from SECOND_TEX_COORDS.
	 */
	protected static final String TWO_INPUT_VERTEX_SHADER = "attribute vec4 Position;attribute vec2 TexCoordIn;attribute vec2 TexCoordIn2;"
			+ "varying vec2 TexCoordOut;varying vec2 TexCoordOut2;"
			+ "void main(void) {gl_Position = Position;TexCoordOut = TexCoordIn;TexCoordOut2 = TexCoordIn2;}";

	/** 图片纹理第0行在上，所以第二个输入的纵坐标上下翻转 */
	private static final java.nio.FloatBuffer SECOND_TEX_COORDS = floatBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });

	/**
	 * Owned by this stage once passed in; release deletes it.
	 */
	protected int mSecondTextureId;
	private int mTexCoord2Slot;
	private int mTexture2Uniform;

	public void initWithFragmentShader(String fsh, int secondTextureId, int renderWidth, int renderHeight) {
		initWithShader(TWO_INPUT_VERTEX_SHADER, fsh, renderWidth, renderHeight);
		mSecondTextureId = secondTextureId;
		mTexCoord2Slot = mShaderProgram.getAttributeIndex("TexCoordIn2");
		mTexture2Uniform = mShaderProgram.getUniformIndex("Texture2");
	}

	/**
	 * Unit 3 keeps the second input apart from unit 0, which draw selects again right after this
	 * call before binding the first input. With id 0 nothing is bound.
	 */
	@Override
	protected void setUniforms() {
		if (mSecondTextureId != 0) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSecondTextureId);
			GLES20.glUniform1i(mTexture2Uniform, 3);
			GLES20.glVertexAttribPointer(mTexCoord2Slot, 2, GLES20.GL_FLOAT, false, 0, SECOND_TEX_COORDS);
			GLES20.glEnableVertexAttribArray(mTexCoord2Slot);
		}
	}

	@Override
	public void release() {
		super.release();
		if (mSecondTextureId != 0) {
			GLES20.glDeleteTextures(1, new int[] { mSecondTextureId }, 0);
			mSecondTextureId = 0;
		}
	}
}
