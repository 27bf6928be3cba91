/*
 * Wraps one GL shader program: it compiles a vertex shader and a fragment shader from source and
 * attaches them, then links, then looks up attribute and uniform locations and activates the
 * program. Calls must come in that order on a thread with a current GL context, since every method
 * issues GLES20 calls on the stored handles. release deletes all three handles and sets them to
 * zero, so calling it again does nothing.
 */
package com.ralvaro.hair.core.render;

import android.opengl.GLES20;

import com.ralvaro.magic_hair.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GLProgram {
	
	private List<String> mAttributes = new ArrayList<String>();
	private List<String> mUniforms = new ArrayList<String>();
	
	private int mProgram;
	private int mVertexShader;
	private int mFragmentShader;
	
	public int getProgram() {
		return mProgram;
	}
	
	public void release() {
		if (mVertexShader != 0) {
			GLES20.glDeleteShader(mVertexShader);
			mVertexShader = 0;
		}
		
		if (mFragmentShader != 0) {
			GLES20.glDeleteShader(mFragmentShader);
			mFragmentShader = 0;
		}
		
		if (mProgram != 0) {
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
	}

	/**
	 * A compile failure is only logged, together with the info log and the source. The shader
	 * handle is still returned, so the failure shows up later as a failed link.
	 */
	protected int getShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);

		// Get the compilation status.
		int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

		if (compileStatus[0] == 0) {
			Logger.d("opengl", "Could not compile shader");
			Logger.d("opengl", GLES20.glGetShaderInfoLog(shader));
			Logger.d("opengl", source);
		}
		return shader;
	}

	/**
	 * Must be called before link; the two shaders are attached here but not linked.
	 */
	public void initWithVertexShaderString(String vsh, String fsh) {
		mProgram = GLES20.glCreateProgram();
		mVertexShader = getShader(GLES20.GL_VERTEX_SHADER, vsh);
		mFragmentShader = getShader(GLES20.GL_FRAGMENT_SHADER, fsh);
		GLES20.glAttachShader(mProgram, mVertexShader);
		GLES20.glAttachShader(mProgram, mFragmentShader);
	}

	public void addAttribute(String attributeName) {
	}

	/**
	 * Locations are only meaningful after a successful link, and a name the program does not use
	 * gives -1.
	 */
	public int getAttributeIndex(String attributeName) {
		return GLES20.glGetAttribLocation(mProgram, attributeName);
	}

	public int getUniformIndex(String uniformName) {
		return GLES20.glGetUniformLocation(mProgram, uniformName);
	}

	/**
	 * Returns true when GL reports a nonzero link status.
	 */
	public boolean link() {
		GLES20.glLinkProgram(mProgram);
		
		// Get the link status.
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
		int link = linkStatus[0];
		return link != 0;
	}

	public void use() {
		GLES20.glUseProgram(mProgram);
	}

	public String getVertexShaderLog() {
		return "";
	}

	public String getFragmentShaderLog() {
		return "";
	}

	public String getProgramLog() {
		return "";
	}

	public void validate() {
	}

	@Override
	public String toString() {
		return "GLProgram [mAttributes=" + mAttributes + ", mUniforms="
				+ mUniforms + ", mProgram=" + mProgram + ", mVertexShader="
				+ mVertexShader + ", mFragmentShader=" + mFragmentShader + "]";
	}

}
