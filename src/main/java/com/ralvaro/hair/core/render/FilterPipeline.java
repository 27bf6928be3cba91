/*
 * Runs a chain of renderers, feeding the output texture of each one into the next, and keeps the
 * last output for the caller to read.
 */
package com.ralvaro.hair.core.render;

import java.util.ArrayList;
import java.util.List;

public class FilterPipeline {
	private List<BaseGLRenderer> mFilters = null;
	private int mOutputTexture = 0;
	
	public FilterPipeline(){
		mFilters = new ArrayList<BaseGLRenderer>();
	}
	
	public void addFilter(BaseGLRenderer filter){
		if(filter != null){
			mFilters.add(filter);
		}
	}
	
	/**
	 * Releases every renderer and then empties the list, so the pipeline can be refilled.
	 */
	public void clearFilters(){
		for(BaseGLRenderer render : mFilters){
			if(render != null){
				render.release();
			}
		}
		mFilters.clear();
	}
	
	public int getOutputTexture(){
		return mOutputTexture;
	}
	
	public int getFilterNumbers(){
		return mFilters.size();
	}
	
	/**
	 * With no filters the output is the input texture itself. With filters A then B, A processes
	 * the input and the output is B's result from A's output.
	 */
	public void renderWithTexture(int texture){
		int preTexture = texture;
		int numOfFilters = mFilters.size();
		for(int i = 0; i < numOfFilters; i++){
			BaseGLRenderer filter = mFilters.get(i);
			if(filter != null){
				filter.processTexture(preTexture);
				preTexture = filter.getTextureForOutput();
			}
		}
		mOutputTexture = preTexture;
	}
	
	public void release(){
		for(BaseGLRenderer filter : mFilters){
			filter.release();
		}
	}
}
