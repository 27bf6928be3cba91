/*
 * Builds, for a chosen filter, the ordered list of GL renderers that will run one after another on
 * a texture. Most filters are a single BaseGLRenderer with a pass-through vertex shader and a
 * fragment shader fetched from NativeFilters.getRS. Others decode a bitmap asset for a blend,
 * lookup or alpha pass, or use their own renderer class. An extra pass-through renderer is
 * appended after every branch, and an asset that fails to decode or a filter code with no branch
 * falls back to a pass-through copy, so the returned list is never empty.
 */
package com.ralvaro.hair.core.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvaro.hair.filter.NativeFilters;
import com.ralvaro.magic_hair.util.ImageUtils;

import java.util.LinkedList;
import java.util.List;

public class FilterFactory {

	/**
	 * Creates a copy renderer: the vertex shader passes position and texture coordinate straight
	 * through and the fragment shader writes the sampled texel unchanged, so the output matches
	 * the input at the given render size.
	 */
	private static BaseGLRenderer createBaseGLRenderer(int renderWidth, int renderHeight){
		String vertexShaderString = ""
				+ "attribute vec4 Position;"
				+ "attribute vec2 TexCoordIn;"
				+ "varying vec2 TexCoordOut;"
				+ "void main(void) {"
				+ "    gl_Position = Position;"
				+ "    TexCoordOut = TexCoordIn;"
				+ "}";

		String fragmentShaderString = ""
				+ "varying lowp vec2 TexCoordOut;"
				+ "uniform sampler2D Texture;"
				+ "void main(void) {"
				+ "lowp vec4 texColor = texture2D(Texture, TexCoordOut.st);"
				+ "gl_FragColor = texColor;"
				+ "}";
		
		BaseGLRenderer renderer = new BaseGLRenderer();
		renderer.initWithShader(vertexShaderString, fragmentShaderString, renderWidth, renderHeight);
		return renderer;
	}
	
	/**
	 * Returns a new list on each call, in run order. Because the method is static synchronized,
	 * concurrent callers are serialized on the FilterFactory class lock. The counts follow from
	 * the branches: a one-renderer filter gives two entries, DIRTY_GLASS gives three (blur, alpha
	 * blend, copy), and a missing asset gives two copies. filterCode must not be null, since
	 * equals is called on it.
	 */
	public synchronized static List<BaseGLRenderer> getRenderersByFilterCode(Context context, FilterType filterCode, int renderWidth, int renderHeight){
		List<BaseGLRenderer> renderers = new LinkedList<BaseGLRenderer>();
		if(filterCode.equals(FilterType.DEFAULT)){
			renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
		}else if(filterCode.equals(FilterType.SEPIA)){
			BaseGLRenderer renderer = new BaseGLRenderer();
			String vertexShaderString = ""
					+ "attribute vec4 Position;"
					+ "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;"
					+ "void main(void) {"
					+ "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;"
					+ "}";
			// The fragment shader source comes from the native side, while the vertex shader is
			// the same pass-through one that createBaseGLRenderer uses.
			String fragmentShaderString = NativeFilters.getRS(context, 1);
			renderer.initWithShader(vertexShaderString, fragmentShaderString, renderWidth, renderHeight);
			renderers.add(renderer);
		}else if(filterCode.equals(FilterType.GRAYSCALE)){
			BaseGLRenderer renderer = new BaseGLRenderer();
			String vertexShaderString = ""
					+ "attribute vec4 Position;"
					+ "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;"
					+ "void main(void) {"
					+ "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;"
					+ "}";
			String fragmentShaderString = NativeFilters.getRS(context, 2);
			renderer.initWithShader(vertexShaderString, fragmentShaderString, renderWidth, renderHeight);
			renderers.add(renderer);
		}else if(filterCode.equals(FilterType.VIGNETTE)){
			BaseGLRenderer renderer = new BaseGLRenderer();
			String vertexShaderString = ""
					+ "attribute vec4 Position;"
					+ "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;"
					+ "void main(void) {"
					+ "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;"
					+ "}";
			String fragmentShaderString = NativeFilters.getRS(context, 3);
			renderer.initWithShader(vertexShaderString, fragmentShaderString, renderWidth, renderHeight);
			renderers.add(renderer);
		}else if(filterCode.equals(FilterType.LOMO)){
			BaseGLRenderer renderer = new BaseGLRenderer();
			String vertexShaderString = ""
					+ "attribute vec4 Position;"
					+ "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;"
					+ "void main(void) {"
					+ "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;"
					+ "}";
			String fragmentShaderString = NativeFilters.getRS(context, 4);
			renderer.initWithShader(vertexShaderString, fragmentShaderString, renderWidth, renderHeight);
			renderers.add(renderer);
		}else if(filterCode.equals(FilterType.TOASTER)){
			BaseGLRenderer renderer = new BaseGLRenderer();
			String vertexShaderString = ""
					+ "attribute vec4 Position;"
					+ "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;"
					+ "void main(void) {"
					+ "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;"
					+ "}";
			String fragmentShaderString = NativeFilters.getRS(context, 5);
			renderer.initWithShader(vertexShaderString, fragmentShaderString, renderWidth, renderHeight);
			renderers.add(renderer);
		}else if(filterCode.equals(FilterType.OLD_PAPER)){
			// A null bitmap means the asset could not be decoded, and the else branch then keeps
			// the filter a plain copy instead of failing.
			Bitmap bitmap = ImageUtils.decodeAsset(context, 
					"filter_old_paper.jpg");
			if(bitmap != null){
				BaseGLRenderer renderer = new BlendTextureRenderer();
				((BlendTextureRenderer)renderer).initWithImage(bitmap, 0.3f, renderWidth, renderHeight);
				renderers.add(renderer);
				// The bitmap is recycled as soon as initialization returns, so initWithImage must
				// be done with its pixels by then. The same holds for the other asset branches
				// below.
				bitmap.recycle();
			}else{
				renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
			}
		}else if(filterCode.equals(FilterType.DIRTY_GLASS)){
			Bitmap bitmap = ImageUtils.decodeAsset(context, 
					"filter_dirty_glass.png");
			if(bitmap != null){
				// The blur runs first, and its output texture feeds the alpha-blend pass added
				// next, because the pipeline chains renderers in list order.
				BaseGLRenderer renderer = new FastBlurRenderer();
				renderer.initWithRenderSize(renderWidth, renderHeight);
				renderers.add(renderer);
				renderer = new AlphaBlendRenderer();
				((AlphaBlendRenderer)renderer).initWithAlphaImage(bitmap, renderWidth, renderHeight);
				renderers.add(renderer);
				bitmap.recycle();
			}else{
				renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
			}
		}else if(filterCode.equals(FilterType.HDR)){
			Bitmap bitmap = ImageUtils.decodeAsset(context, 
					"lookup_classicHDR.png");
			if(bitmap != null){
				BaseGLRenderer renderer = new LookupRenderer();
				((LookupRenderer)renderer).initWithLookupImage(bitmap, renderWidth, renderHeight);
				renderers.add(renderer);
				bitmap.recycle();
			}else{
				renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
			}
		}else if(filterCode.equals(FilterType.MISS_ETIKATE)){
			Bitmap bitmap = ImageUtils.decodeAsset(context, 
					"lookup_miss_etikate.png");
			if(bitmap != null){
				BaseGLRenderer renderer = new LookupRenderer();
				((LookupRenderer)renderer).initWithLookupImage(bitmap, renderWidth, renderHeight);
				renderers.add(renderer);
				bitmap.recycle();
			}else{
				renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
			}
		}else if(filterCode.equals(FilterType.BLACK_FRAME)){
			// This filter needs no asset; the frame comes from the renderer itself once it has its
			// render size.
			BaseGLRenderer renderer = new OldPhotoFrameShader();
			renderer.initWithRenderSize(renderWidth, renderHeight);
			renderers.add(renderer);
		}else if(filterCode.equals(FilterType.ABAO)){
			BaseGLRenderer renderer = new BaseGLRenderer();
			String vertexShaderString = ""
					+ "attribute vec4 Position;"
					+ "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;"
					+ "void main(void) {"
					+ "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;"
					+ "}";
			String fragmentShaderString = NativeFilters.getRS(context, 18);
			renderer.initWithShader(vertexShaderString, fragmentShaderString, renderWidth, renderHeight);
			renderers.add(renderer);
		}else{
			renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
		}
		// Appended after every branch, so the last stage is always a plain copy of the filtered
		// result.
		renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
		return renderers;
	}
}
