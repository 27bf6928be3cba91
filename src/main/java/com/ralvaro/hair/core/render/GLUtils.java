/*
 * Helpers for GL textures: rounding a size up to a power of two, uploading a bitmap or an image
 * from a Uri as a texture, and small value types for a vertex and for a texture that records both
 * its image size and its padded size.
 */
package com.ralvaro.hair.core.render;

import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;

import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.util.ImageUtils;
import com.ralvaro.magic_hair.util.TextureUtils;

import java.util.Arrays;

public class GLUtils {
	/**
	 * Doubles from 2 until reaching orgDim, so 100 gives 128, 128 stays 128, and 1, 0 or any
	 * negative size gives 2.
	 */
	public static int powerOfTwo(int orgDim){
		int ret = 2;
		while(ret < orgDim){
			ret <<= 1;
		}
		return ret;
	}
	
	public static GLTexture setupTextureFromBitmap(Bitmap bitmap, boolean needFlip) {
		
		GLTexture rtnVal = new GLTexture();
		// The bitmap's own size is kept alongside the power-of-two size; for example, a 300x200
		// bitmap records 512x256 as its texture size.
		rtnVal.origWidth = bitmap.getWidth();
		rtnVal.origHeight = bitmap.getHeight();
		rtnVal.texWidth = GLUtils.powerOfTwo(bitmap.getWidth());
		rtnVal.texHeight = GLUtils.powerOfTwo(bitmap.getHeight());
		rtnVal.textureId = TextureUtils.loadTexture(bitmap);
		
		return rtnVal;
	}
	
	public static GLTexture setupTextureFromUri(Uri uri, boolean needFlip) {
		Bitmap bitmap = ImageUtils.decode(MagicHairApp.getAppExContext(), uri);
		try {
			// The finally block recycles the decoded bitmap whether or not the upload throws, and
			// skips that step when decoding gave null or the bitmap is already recycled.
			return setupTextureFromBitmap(bitmap, needFlip);
		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
	
	public static class Vertex {
		float[] position, texCoord;
		
		public Vertex(float posx, float posy, float texCoordx, float texCoordy) {
			position = new float[2];
			texCoord = new float[2];
			
			position[0] = posx;
			position[1] = posy;
			
			texCoord[0] = texCoordx;
			texCoord[1] = texCoordy;
		}

		@Override
		public String toString() {
			return "Vertex [position=" + Arrays.toString(position)
					+ ", texCoord=" + Arrays.toString(texCoord) + "]";
		}
		
	}
	
	/**
	 * A textureId of 0 means no texture is held.
	 */
	public static class GLTexture {
		
		int textureId;
		int origWidth, origHeight;
		int texWidth, texHeight;
		
		public GLTexture() {
			
		}
		
		public GLTexture(int textureId, int origWidth, int origHeight, int texWidth, int texHeight) {
			this.textureId = textureId;
			this.origWidth = origWidth;
			this.origHeight = origHeight;
			this.texWidth = texWidth;
			this.texHeight = texHeight;
		}
		
		public void release() {
			// Zeroing the id after deletion keeps a second release from deleting a handle that GL
			// may have reused.
			if (textureId != 0) {
				int textures[] = {textureId}; 
				GLES20.glDeleteTextures(1, textures, 0);
				textureId = 0;
			}
		}

		public int getTextureId() {
			return textureId;
		}

		public int getOrigWidth() {
			return origWidth;
		}

		public int getOrigHeight() {
			return origHeight;
		}

		public int getTexWidth() {
			return texWidth;
		}

		public int getTexHeight() {
			return texHeight;
		}
	}
}
