package com.ralvaro.hair.filter;

import android.content.Context;

import com.ralvaro.hair.core.render.BaseGLRenderer;

/**
 * Stand-in for the native library that hands out the filters' fragment shaders. The shader texts
 * live in native code that is not here; they are not recreated. Every id gets the pass-through
 * shader, so those filters leave the picture as it is.
 */
public class NativeFilters {

	public static String getRS(Context context, int id) {
		return BaseGLRenderer.PASS_THROUGH_FRAGMENT_SHADER;
	}
}
