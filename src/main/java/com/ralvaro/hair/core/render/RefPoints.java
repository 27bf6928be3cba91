/*
 * Holds a hair contour as a list of points and converts it to and from a flat float array of
 * interleaved x,y values.
 */
package com.ralvaro.hair.core.render;

import com.ralvaro.hair.core.Point;

import java.util.LinkedList;
import java.util.List;

/**
 * 关键点容器，更方便的包装者原float[]类型的数据
 */
public class RefPoints {
    /** 头发轮廓 */
    private List<Point> hairContour = null;

    public List<Point> getHairContour() {
        return hairContour;
    }
    public void setHairContour(List<Point> hairContours) {
        this.hairContour = hairContours;
    }

    @Override
    public String toString() {
        return "screenRefPoints [hairContour=" + hairContour + "]";
    }

    /**
     * 将成员变量转换为float[]类型
     * @notice 仅用快速的copy方式实现，不用反射来实现
     */
    public float[] toFloatArray() {
        float[] result;
        // A null contour gives an empty array, not null; the points (1,2) and (3,4) give
        // {1,2,3,4}.
        if (hairContour == null){
            result = new float[0];
        }else{
            result = new float[hairContour.size() * 2];
            int size = hairContour.size();
            for (int i = 0; i < size; i++){
                Point point = hairContour.get(i);
                result[i * 2] = point.x;
                result[i * 2 + 1] = point.y;
            }
        }
        return result;
    }

    /**
     * 从float[]中得到RefPoints对象
     * @notice 仅用快速的copy方式实现，不用反射来实现
     */
    public static RefPoints parse(float[] pointArray){
        RefPoints srp = new RefPoints();
        srp.hairContour = new LinkedList<Point>();
        // Integer division drops a trailing odd value, so 5 floats give 2 points. A null array
        // throws NullPointerException, and the contour is never null after parse.
        int numOfPoints = pointArray.length / 2;
        for (int i = 0; i < numOfPoints; i++){
            Point point = new Point(pointArray[i * 2], pointArray[i * 2 + 1]);
            srp.hairContour.add(point);
        }
        return srp;
    }
}
