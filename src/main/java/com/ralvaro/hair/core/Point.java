/*
 * A mutable 2D point with public x and y; toString gives, for example, "Point [x=1.0, y=2.0]".
 */
package com.ralvaro.hair.core;

/**
 * 一个关键点
 */
public class Point {
	public float x;
	public float y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "Point [x=" + x + ", y=" + y + "]";
	}
}
