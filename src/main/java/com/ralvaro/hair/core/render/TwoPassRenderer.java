/*
 * Chains two shader programs in one stage: the first draws the input into the base framebuffer,
 * the second draws that result into a second framebuffer of the same size, and the second texture
 * is what the stage hands on.
 */
package com.ralvaro.hair.core.render;

import android.opengl.GLES20;

/**
 * 两遍的一级：第一遍的输出作为第二遍的输入，第二遍的输出是这一级的输出
 */
public class TwoPassRenderer extends BaseGLRenderer {
	protected GLProgram mSecondFilterProgram;
	private int mSecondPositionSlot;
	private int mSecondTexCoordSlot;
	private int mSecondTextureUniform;
	private int mSecondFrameBufferId;
	private int mSecondOutputTextureId;

	/**
	 * Pass one reuses the base program and framebuffer; pass two gets its own program and
	 * framebuffer.
	 */
	public void initWithFirstStageVertexShaderFromString(String firstStageVertexShader, String firstStageFragmentShader,
			String secondStageVertexShader, String secondStageFragmentShader, int renderWidth, int renderHeight) {
		initWithShader(firstStageVertexShader, firstStageFragmentShader, renderWidth, renderHeight);
		mSecondFilterProgram = buildProgram(secondStageVertexShader, secondStageFragmentShader);
		mSecondPositionSlot = mSecondFilterProgram.getAttributeIndex("Position");
		mSecondTexCoordSlot = mSecondFilterProgram.getAttributeIndex("TexCoordIn");
		mSecondTextureUniform = mSecondFilterProgram.getUniformIndex("Texture");
		int[] fbo = createFrameBuffer(renderWidth, renderHeight);
		mSecondFrameBufferId = fbo[0];
		mSecondOutputTextureId = fbo[1];
	}

	/**
	 * index为0时设置第一遍的uniform，其它为第二遍
	 */
	public void setUniformsForProgramAtIndex(int index) {
	}

	@Override
	public void processTexture(int texture) {
		bindFBO();
		// The program is made current first so uniform calls in the hook reach it.
		mShaderProgram.use();
		setUniformsForProgramAtIndex(0);
		drawTexture(texture);
		// No viewport call is needed: both framebuffers were created at the render size that
		// bindFBO already set.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mSecondFrameBufferId);
		mSecondFilterProgram.use();
		setUniformsForProgramAtIndex(1);
		// Reads pass one's output texture, never the texture it is writing into.
		draw(mSecondFilterProgram, mSecondPositionSlot, mSecondTexCoordSlot, mSecondTextureUniform, mOutputTextureId);
		releaseFBO();
	}

	@Override
	public int getTextureForOutput() {
		return mSecondOutputTextureId;
	}

	@Override
	public void release() {
		super.release();
		if (mSecondFrameBufferId != 0) {
			GLES20.glDeleteFramebuffers(1, new int[] { mSecondFrameBufferId }, 0);
			GLES20.glDeleteTextures(1, new int[] { mSecondOutputTextureId }, 0);
			mSecondFrameBufferId = 0;
			mSecondOutputTextureId = 0;
		}
		if (mSecondFilterProgram != null) {
			mSecondFilterProgram.release();
			mSecondFilterProgram = null;
		}
	}
}
