/*
 * Softens the input in two passes that use the same shader pair, each output pixel being a
 * weighted sum of five samples spaced along one offset.
 */
package com.ralvaro.hair.core.render;

/**
 * 模糊：纵向一遍、横向一遍，每遍取相邻的五个像素加权
 */
public class FastBlurRenderer extends TextureSamplingRenderer {

	/**
	 * stepOffset is the distance between samples in texture coordinates, taken from the
	 * texelWidthOffset and texelHeightOffset uniforms.
	 */
	private static final String BLUR_VERTEX_SHADER = "attribute vec4 Position;attribute vec2 TexCoordIn;"
			+ "uniform highp float texelWidthOffset;uniform highp float texelHeightOffset;"
			+ "varying highp vec2 TexCoordOut;varying highp vec2 stepOffset;"
			+ "void main(){gl_Position = Position;TexCoordOut = TexCoordIn;stepOffset = vec2(texelWidthOffset, texelHeightOffset);}";

	/**
	 * Weights 0.4 + 2*0.2 + 2*0.1 sum to 1.0, so overall brightness is kept.
	 */
	private static final String BLUR_FRAGMENT_SHADER = "varying highp vec2 TexCoordOut;varying highp vec2 stepOffset;uniform sampler2D Texture;"
			+ "void main(){lowp vec4 sum = texture2D(Texture, TexCoordOut) * 0.4;"
			+ "sum += texture2D(Texture, TexCoordOut + stepOffset) * 0.2;"
			+ "sum += texture2D(Texture, TexCoordOut - stepOffset) * 0.2;"
			+ "sum += texture2D(Texture, TexCoordOut + stepOffset * 2.0) * 0.1;"
			+ "sum += texture2D(Texture, TexCoordOut - stepOffset * 2.0) * 0.1;"
			+ "gl_FragColor = sum;}";

	@Override
	public void initWithRenderSize(int renderWidth, int renderHeight) {
		initWithFirstStageVertexShaderFromString(BLUR_VERTEX_SHADER, BLUR_FRAGMENT_SHADER, BLUR_VERTEX_SHADER,
				BLUR_FRAGMENT_SHADER, renderWidth, renderHeight);
	}
}
