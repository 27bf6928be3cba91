/*
 * Sets up per-pass texel offsets for a two-pass filter: the first program steps one texel
 * vertically and the second one texel horizontally. setUniformsForProgramAtIndex uploads the pair
 * for a given pass index.
 */
package com.ralvaro.hair.core.render;

import android.opengl.GLES20;

/**
 * 两次采样：第一次纵向，第二次横向
 */
public class TextureSamplingRenderer extends TwoPassRenderer {
	protected int mVerticalPassTexelWidthOffsetUniform;
	protected int mVerticalPassTexelHeightOffsetUniform;

	protected int mHorizontalPassTexelWidthOffsetUniform;
	protected int mHorizontalPassTexelHeightOffsetUniform;

	protected float mVerticalPassTexelWidthOffset;
	protected float mVerticalPassTexelHeightOffset;

	protected float mHorizontalPassTexelWidthOffset;
	protected float mHorizontalPassTexelHeightOffset;

	@Override
	public void initWithFirstStageVertexShaderFromString(
			String firstStageVertexShader, String firstStageFragmentShader,
			String secondStagetVertexShader, String secondStageFragmentShader,
			int renderWidth, int renderHeight) {
		super.initWithFirstStageVertexShaderFromString(firstStageVertexShader,
				firstStageFragmentShader, secondStagetVertexShader,
				secondStageFragmentShader, renderWidth, renderHeight);
		// Looked up after super has built both programs; each program has its own locations for
		// the same uniform names.
		mVerticalPassTexelWidthOffsetUniform = mShaderProgram
				.getUniformIndex("texelWidthOffset");
		mVerticalPassTexelHeightOffsetUniform = mShaderProgram
				.getUniformIndex("texelHeightOffset");

		mHorizontalPassTexelWidthOffsetUniform = mSecondFilterProgram
				.getUniformIndex("texelWidthOffset");
		mHorizontalPassTexelHeightOffsetUniform = mSecondFilterProgram
				.getUniformIndex("texelHeightOffset");

		// Each offset is one texel in 0..1 texture space: a render 1280 high gives a vertical step
		// of 1/1280, about 0.00078, and no horizontal step. A size of 0 yields infinity, since
		// float division does not throw.
		mVerticalPassTexelWidthOffset = 0.0f;
		mVerticalPassTexelHeightOffset = 1.0f / renderHeight;

		mHorizontalPassTexelWidthOffset = 1.0f / renderWidth;
		mHorizontalPassTexelHeightOffset = 0.0f;
	}

	@Override
	public void setUniformsForProgramAtIndex(int index) {
		// Index 0 is the vertical pass; any other index gets the horizontal offsets.
		if (index == 0) {
			GLES20.glUniform1f(mVerticalPassTexelWidthOffsetUniform,
					mVerticalPassTexelWidthOffset);
			GLES20.glUniform1f(mVerticalPassTexelHeightOffsetUniform,
					mVerticalPassTexelHeightOffset);
		} else {
			GLES20.glUniform1f(mHorizontalPassTexelWidthOffsetUniform,
					mHorizontalPassTexelWidthOffset);
			GLES20.glUniform1f(mHorizontalPassTexelHeightOffsetUniform,
					mHorizontalPassTexelHeightOffset);
		}
	}

}
