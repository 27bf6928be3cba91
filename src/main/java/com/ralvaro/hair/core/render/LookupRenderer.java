/*
 * Recolours the input through a colour lookup image bound as the second input.
 */
package com.ralvaro.hair.core.render;

import android.graphics.Bitmap;

import com.ralvaro.magic_hair.util.TextureUtils;

/**
 * 查色表滤镜：512x512的色表分成8x8格，每格是一个蓝色分量下的红绿平面
 */
public class LookupRenderer extends TwoInputRenderer {

	/**
	 * Blue picks the cells: b = c.b*63, cells floor(b) and ceil(b) are sampled at red and green,
	 * then mixed by fract(b). Example: c.b = 0.5 gives b = 31.5, so cells 31 and 32 are mixed half
	 * and half; cell 10 starts at (0.25, 0.125). The half-texel inset keeps samples inside the
	 * cell.
	 */
	private static final String LOOKUP_FRAGMENT_SHADER = "varying highp vec2 TexCoordOut;varying highp vec2 TexCoordOut2;"
			+ "uniform sampler2D Texture;uniform sampler2D Texture2;"
			+ "highp vec2 cell(highp float index, lowp vec3 c){"
			+ "highp vec2 origin = vec2(mod(index, 8.0), floor(index / 8.0)) * 0.125;"
			+ "return origin + (0.5 / 512.0) + (0.125 - 1.0 / 512.0) * c.rg;}"
			+ "void main(){lowp vec4 c = texture2D(Texture, TexCoordOut);highp float b = c.b * 63.0;"
			+ "lowp vec4 lo = texture2D(Texture2, cell(floor(b), c.rgb));"
			+ "lowp vec4 hi = texture2D(Texture2, cell(ceil(b), c.rgb));"
			+ "gl_FragColor = vec4(mix(lo.rgb, hi.rgb, fract(b)), c.a);}";

	/**
	 * 色表在调用中就上传成纹理，调用后可以回收
	 */
	public void initWithLookupImage(Bitmap lookup, int renderWidth, int renderHeight) {
		initWithFragmentShader(LOOKUP_FRAGMENT_SHADER, TextureUtils.loadTexture(lookup), renderWidth, renderHeight);
	}
}
