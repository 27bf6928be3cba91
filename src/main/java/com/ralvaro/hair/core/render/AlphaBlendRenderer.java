/*
 * A two-input renderer whose fragment shader keeps the first texture's colour and alpha, but
 * blends in the second texture's colour weighted by that texture's own alpha. initWithAlphaImage
 * loads a bitmap as a texture and sets up the renderer with this shader at the given render size.
 */
package com.ralvaro.hair.core.render;

import android.graphics.Bitmap;

import com.ralvaro.magic_hair.util.TextureUtils;

/**
 * 按图片自身的透明度把它盖在画面上
 */
public class AlphaBlendRenderer extends TwoInputRenderer {

	/**
	 * mix(c1, c2, a) keeps c1 where a is 0, gives c2 where a is 1, and averages the two at 0.5;
	 * the output alpha always comes from the first texture.
	 */
	private static final String ALPHA_BLEND_FRAGMENT_SHADER = "varying highp vec2 TexCoordOut;varying highp vec2 TexCoordOut2;"
			+ "uniform sampler2D Texture;uniform sampler2D Texture2;"
			+ "void main(){lowp vec4 c1 = texture2D(Texture, TexCoordOut);lowp vec4 c2 = texture2D(Texture2, TexCoordOut2);"
			+ "gl_FragColor = vec4(mix(c1.rgb, c2.rgb, c2.a), c1.a);}";

	public void initWithAlphaImage(Bitmap image, int renderWidth, int renderHeight) {
		initWithFragmentShader(ALPHA_BLEND_FRAGMENT_SHADER, TextureUtils.loadTexture(image), renderWidth, renderHeight);
	}
}
