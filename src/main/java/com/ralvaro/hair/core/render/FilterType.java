/*
 * Lists the available filters, each carrying a fixed integer id.
 */
package com.ralvaro.hair.core.render;

public enum FilterType{
	DEFAULT(0),
	SEPIA(1),
	GRAYSCALE(2),
	VIGNETTE(3),
	LOMO(4),
	TOASTER(5),
	OLD_PAPER(6),
	DIRTY_GLASS(7),
	HDR(8),
	MISS_ETIKATE(9),
	BLACK_FRAME(10),
	ABAO(18);
	public int id=0;
	private FilterType(int id){
		this.id=id;
	}
}
