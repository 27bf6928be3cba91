/*
 * Blends a fixed image over each input frame: the second input is the uploaded bitmap, and the
 * shader mixes the two colours by a fixed fraction while keeping the input's alpha.
 */
package com.ralvaro.hair.core.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.ralvaro.magic_hair.util.TextureUtils;

/**
 * 把一张图按固定比例叠在画面上
 */
public class BlendTextureRenderer extends TwoInputRenderer {

	private static final String BLEND_FRAGMENT_SHADER = "varying highp vec2 TexCoordOut;varying highp vec2 TexCoordOut2;"
			+ "uniform sampler2D Texture;uniform sampler2D Texture2;uniform lowp float mixturePercent;"
			+ "void main(){lowp vec4 c1 = texture2D(Texture, TexCoordOut);lowp vec4 c2 = texture2D(Texture2, TexCoordOut2);"
			+ "gl_FragColor = vec4(mix(c1.rgb, c2.rgb, mixturePercent), c1.a);}";

	private float mMix;
	private int mMixUniform;

	/**
	 * 图片在调用中就上传成纹理，调用后可以回收
	 */
	public void initWithImage(Bitmap image, float mix, int renderWidth, int renderHeight) {
		initWithFragmentShader(BLEND_FRAGMENT_SHADER, TextureUtils.loadTexture(image), renderWidth, renderHeight);
		mMix = mix;
		// Read after initWithFragmentShader, because the program only exists once that call
		// returns.
		mMixUniform = mShaderProgram.getUniformIndex("mixturePercent");
	}

	@Override
	protected void setUniforms() {
		// super binds the overlay texture first; a mix of 0.3, for example, gives 70% input colour
		// and 30% overlay colour.
		super.setUniforms();
		GLES20.glUniform1f(mMixUniform, mMix);
	}
}
