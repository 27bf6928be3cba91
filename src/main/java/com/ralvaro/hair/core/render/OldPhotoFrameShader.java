/*
 * Tones the input image sepia and lays a frame image over it according to the frame's alpha, with
 * the frame loaded from an app asset at setup. If the asset can't be decoded, setup falls back to
 * the parent's plain setup.
 */
package com.ralvaro.hair.core.render;

import android.graphics.Bitmap;

import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.util.ImageUtils;
import com.ralvaro.magic_hair.util.TextureUtils;

public class OldPhotoFrameShader extends TwoInputRenderer {
	/**
	 * Multiplying the colour as a row vector by this column-major matrix gives r = 0.3588R +
	 * 0.7044G + 0.1368B, and g and b likewise. The frame then replaces that colour by its alpha:
	 * alpha 0 keeps the sepia colour and alpha 1 shows the frame. Output alpha is always 1.
	 */
	private final static String OLD_PHOTO_FRAGMENT_SHADER = "varying highp vec2 TexCoordOut;\n"
			+ "varying highp vec2 TexCoordOut2;\n"
			+ "uniform sampler2D Texture;\n"
			+ "uniform sampler2D Texture2;\n"
			+ "const lowp mat4 colorMatrix = mat4(\n"
			+ "\t0.3588, 0.7044, 0.1368, 0.0,\n"
			+ "\t0.2990, 0.5870, 0.1140, 0.0,\n"
			+ "\t0.2392, 0.4696, 0.0912 ,0.0,\n"
			+ "\t0,0,0,1.0\n" + ");\n" + "void main()\n" + "{\n"
			+ "\tlowp vec4 textureColor = texture2D(Texture, TexCoordOut);\n"
			+ "\tlowp vec4 textureColor2 = texture2D(Texture2, TexCoordOut2);\n"
			+ "\tlowp vec4 SepiaColor = textureColor * colorMatrix;\n"
			+ "\tlowp vec3 destColor = SepiaColor.rgb * (1.0 - textureColor2.a) + textureColor2.rgb * textureColor2.a;\n"
			+ "\tgl_FragColor = vec4(destColor, 1.0);\n" + "}\n";

	@Override
	public void initWithRenderSize(int renderWidth, int renderHeight) {
		Bitmap frameImg = ImageUtils.decodeAsset(
				MagicHairApp.getAppExContext(), "filter_black_frame.png");
		// The bitmap is recycled once its texture id exists, and that id becomes the second input.
		if (frameImg != null) {
			int textureID = TextureUtils.loadTexture(frameImg);
			frameImg.recycle();
			initWithFragmentShader(OLD_PHOTO_FRAGMENT_SHADER, textureID,
					renderWidth, renderHeight);
		} else {
			super.initWithRenderSize(renderWidth, renderHeight);
		}
	}

}
