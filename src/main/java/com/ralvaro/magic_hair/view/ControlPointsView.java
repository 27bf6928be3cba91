/*
 * Shows draggable control-point icons over a texture centered in the view, and keeps each point as
 * a fraction of the texture's width and height. A press picks a point near the finger. A drag
 * turns finger pixels back into fractions and reports them to a listener at a throttled rate.
 * Scale, move and rotate gestures from the base class pass through only while no point is held. A
 * tap that misses every point hides the icons, and the next tap without a gesture shows them
 * again. Control rectangles exist only once the layout, the texture size and the points are all
 * set. onResume loads the icon bitmap and onPause releases it.
 */
package com.ralvaro.magic_hair.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ralvaro.magic_hair.util.ImageUtils;
import com.ralvaro.magic_hair.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ControlPointsView extends GestureView {
    /**
     * Minimum milliseconds between listener notifications while dragging.
     */
    private static final int POINTS_MOVE_DURATION_THRES = 62;
    /**
     * Icon half-size before density scaling; the constructor multiplies it by the screen density.
     */
    private static final float POINT_RADIS = 6;
    private static final float SUBTEX_DELTA_HEIGHT = 10f;
    private static final String TAG = "ControlPointsView";
    private static final double THREAS_HOLD_MOVE = 0.5;

    private volatile int[] mSubTex;
    private volatile int mSubTexWidth;
    private volatile int mSubTexHeight;
    private Bitmap mControlPoint;
    private Rect mControlPointRect;

    /**
     * Current points as texture fractions; entries added by setPoints are the caller's own PointF
     * objects, so postScale edits them in place.
     */
    private List<PointF> mPoints = new ArrayList<PointF>();
    /**
     * Copies taken in setPoints, which reset restores from.
     */
    private List<PointF> mInitPoints = new ArrayList<PointF>();
    /**
     * One square per point in view pixels, matching mPoints by index.
     */
    private List<RectF> mControlRects = new ArrayList<RectF>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mRoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no point is held; it starts at 0 and becomes -1 after any up, cancel or other
     * non-down, non-move action.
     */
    private int mSeletedIndex = 0;
    /**
     * Finger offset in pixels from the held point's center, recorded on press so a drag does not
     * snap the point onto the finger.
     */
    private float mXOffset = 0;
    private float mYOffset = 0;
    private OnPointChangedListener mPointChangeLister = null;
    private boolean mEnableCtrlPts = true;
    /**
     * Set by the notify callbacks and cleared on each up, so an up can tell a plain tap from a
     * gesture.
     */
    private boolean mHasGestures = false;
    private Bitmap mRoundBg = null;
    private long mLastTime = 0;
    private float mTextureLeft = 0;
    private float mTextureTop = 0;
    private float mTextureWidth = 0;
    private float mTextureHeight = 0;
    private float mRadius = 0;
    private float mScreenDensity = 1;
    /**
     * Bounding box of point centers in view pixels, rebuilt with the rects.
     */
    private float minX, minY, maxX, maxY;
    private OnClickListener mOnClickListener = null;

    /**
     * Rewritten on every press with whether it fell inside that box; shared by all instances.
     */
    public static boolean isHairPosition;

    public ControlPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenDensity = dm.density;

        // Example: density 2 gives a 12 px radius, which means 24 px icons and a 48 px touch
        // radius.
        if (dm.density > 0.5) {
            mRadius = POINT_RADIS * dm.density;
        } else {
            mRadius = POINT_RADIS;
        }
    }

    /**
     * Width and height are in view pixels; positions assume the texture is centered in the view.
     */
    public void initTextureInfo(float width, float height) {
        mTextureWidth = width;
        mTextureHeight = height;
        updateControlRects();
    }

    public interface OnPointChangedListener {
        void onPointChanged(int index, PointF point);
    }

    public void setOnPointChangedListener(OnPointChangedListener l) {
        mPointChangeLister = l;
    }

    public void setCtrlPtsEnabled(boolean enabled) {
        mEnableCtrlPts = enabled;
    }

    public boolean isCtrlPtsEnabled() {
        return mEnableCtrlPts;
    }

    /**
     * A null list clears both lists but skips the rect rebuild and the redraw.
     */
    public void setPoints(List<PointF> points) {
        mPoints.clear();
        mInitPoints.clear();
        if (points != null) {
            for (PointF point : points) {
                mPoints.add(point);
                mInitPoints.add(new PointF(point.x, point.y));
            }
            updateControlRects();
            invalidate();
        }
    }

    /**
     * The bounds are strict, so a press level with an extreme point is outside; with no points the
     * sentinel box is empty and this returns false.
     */
    private boolean isHairPosition(float x, float y) {
        Logger.d("huo", "------------x=" + x + "   y=" + y);
        Logger.d("huo", "minX" + minX + "   minY=" + minY + "   maxX=" + maxX + "   maxY=" + maxY);
        if (x > minX && x < maxX && y > minY && y < maxY) {
            Logger.d("huo", "isHairPosition  -  -  - - true");
            return true;
        }
        Logger.d("huo", "isHairPosition  -  -  - - false");
        return false;
    }

    public void updateControlRects() {
        // Needs both a laid-out view and a known texture size, which is why initTextureInfo,
        // setPoints and onLayout all call this: whichever runs last fills the rects.
        if (getWidth() <= 0 || getHeight() <= 0 || mTextureWidth <= 0 || mTextureHeight <= 0)
            return;

        // Example: a 1080x1920 view with a 1080x1080 texture gives left 0 and top 420. The point
        // (0.5, 0.5) then maps to (540, 960), and a 12 px radius gives the square 528..552 by
        // 948..972.
        mTextureLeft = (getWidth() - mTextureWidth) / 2;
        mTextureTop = (getHeight() - mTextureHeight) / 2;

        Logger.d("huo", "------------mTextureLeft" + mTextureLeft + "   mTextureTop="
                + mTextureTop + "   mTextureWidth=" + mTextureWidth + "   mTextureHeight="
                + mTextureHeight + "   getWidth()=" + getWidth() + "   getHeight() =" + getHeight()
                + "   mRadius=" + mRadius);

        mControlRects.clear();
        // Sentinels so the first point sets all four bounds.
        minX = 100000;
        minY = 100000;
        maxX = 0;
        maxY = 0;

        for (PointF point : mPoints) {
            mControlRects.add(new RectF(mTextureLeft + point.x * mTextureWidth - mRadius,
                    mTextureTop + point.y * mTextureHeight - mRadius,
                    mTextureLeft + point.x * mTextureWidth + mRadius,
                    mTextureTop + point.y * mTextureHeight + mRadius));

            if ((mTextureLeft + point.x * mTextureWidth) < minX)
                minX = mTextureLeft + point.x * mTextureWidth;
            if ((mTextureLeft + point.x * mTextureWidth) > maxX)
                maxX = mTextureLeft + point.x * mTextureWidth;
            if ((mTextureTop + point.y * mTextureHeight) < minY)
                minY = mTextureTop + point.y * mTextureHeight;
            if ((mTextureTop + point.y * mTextureHeight) > maxY)
                maxY = mTextureTop + point.y * mTextureHeight;

        }

    }

    /**
     * Replaces an existing entry, so mControlRects must already hold this index from a full
     * rebuild.
     */
    private void updateControlRects(int index, PointF point) {
        mControlRects.set(
                index,
                new RectF(mTextureLeft + point.x * mTextureWidth - mRadius,
                        mTextureTop + point.y * mTextureHeight - mRadius,
                        mTextureLeft + point.x * mTextureWidth + mRadius,
                        mTextureTop + point.y * mTextureHeight + mRadius));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // A reference is kept because onTouchEvent consumes touches and calls this listener itself
        // on each press.
        mOnClickListener = l;
    }

    @Override
    public void reset() {
        super.reset();

        mPoints.clear();
        // Fresh copies are used so later edits never reach mInitPoints.
        for (PointF point : mInitPoints) {
            mPoints.add(new PointF(point.x, point.y));
        }
        invalidate();
    }

    /**
     * Scales the points about their centroid in place and hides the icons; rebuilding the rects
     * and redrawing is left to later calls. Example: (0.2, 0.2) and (0.4, 0.4) have centroid (0.3,
     * 0.3), and scale 2 moves them to (0.1, 0.1) and (0.5, 0.5).
     */
    public void postScale(float scale) {
        mEnableCtrlPts = false;
        if (mPoints.size() > 0) {
            float x = 0, y = 0;
            for (PointF point : mPoints) {
                x += point.x;
                y += point.y;
            }
            x /= mPoints.size();
            y /= mPoints.size();
            for (PointF point : mPoints) {
                point.x = (point.x - x) * scale + x;
                point.y = (point.y - y) * scale + y;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateControlRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class sees every event first; returning true keeps the rest of the touch stream
        // coming here.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mEnableCtrlPts) {
                mSeletedIndex = getSelectedPointIndex(event.getX(), event.getY());
            }
            // Checked on every press, even while the icons are hidden.
            isHairPosition = isHairPosition(event.getX(), event.getY());

            if (mOnClickListener != null)
                mOnClickListener.onClick(this);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mSeletedIndex != -1 && mEnableCtrlPts && mPoints != null
                    && mPoints.size() > mSeletedIndex && getWidth() > 0 && getHeight() > 0
                    && mTextureWidth > 0 && mTextureHeight > 0) {
                // Example with the layout above: press at (560, 980) on point (540, 960) stores
                // offset (20, 20). A later finger position of (560, 980) then gives
                // ((560-20-0)/1080, (980-20-420)/1080) = (0.5, 0.5). The point is replaced, not
                // mutated.
                PointF l = new PointF((event.getX() - mXOffset - (getWidth() - mTextureWidth) / 2)
                        / mTextureWidth,
                        (event.getY() - mYOffset - (getHeight() - mTextureHeight) / 2)
                                / mTextureHeight);

                mPoints.set(mSeletedIndex, l);
                updateControlRects(mSeletedIndex, l);
                invalidate();

                // Throttle point change notifications while dragging
                long time = System.currentTimeMillis();
                // The first move of a drag only records the time. After that, a move notifies only
                // when more than 62 ms have passed since the last notification; moves inside that
                // window redraw without notifying. mLastTime is reset only in onResume.
                if (mLastTime == 0)
                    mLastTime = time;
                else {
                    LOGD("touchevent " + time);
                    if (time - mLastTime > POINTS_MOVE_DURATION_THRES) {
                        if (mPointChangeLister != null) {
                            mPointChangeLister.onPointChanged(mSeletedIndex, l);
                        }
                        mLastTime = time;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Logger.d("huo", "------------minX" + minX + "   minY=" + minY + "   maxX=" + maxX
                    + "   maxY=" + maxY);
            // While shown, a press that hit no point and made no gesture hides the icons. While
            // hidden, any up without a gesture shows them again.
            if (mEnableCtrlPts) {
                if (mSeletedIndex == -1 && !mHasGestures) {
                    mEnableCtrlPts = false;
                }
                mHasGestures = false;
            } else {
                if (!mHasGestures) {
                    mEnableCtrlPts = true;
                }
                mHasGestures = false;
            }
            mSeletedIndex = -1;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSeletedIndex = -1;
            Logger.d("Action Cancel");
        } else {
            // Actions such as a second finger going down land here, which releases the held point
            // so multi-finger gestures reach the base class.
            mSeletedIndex = -1;
        }
        return true;
    }

    /**
     * The first point within four radii wins, not the nearest one. On a hit, the offsets keep that
     * point's values; on a miss they are zeroed. A zero-sized view returns -1 and leaves the
     * offsets unchanged.
     */
    private int getSelectedPointIndex(float x, float y) {
        int index = 0;

        if (getWidth() == 0 || getHeight() == 0) {
            return -1;
        } else if (mPoints != null) {
            index = 0;
            for (PointF point : mPoints) {
                mXOffset = x - (mTextureLeft + point.x * mTextureWidth);
                mYOffset = y - (mTextureTop + point.y * mTextureHeight);
                if (mRadius * 4 > PointF.length(mXOffset, mYOffset)) {
                    return index;
                }
                index++;
            }
        }
        index = -1;
        mXOffset = 0;
        mYOffset = 0;
        return index;
    }

    public void setSubTex(int[] tex, int width, int height) {
        mSubTexWidth = width;
        mSubTexHeight = height;
        // The pixel array is reallocated only when its length changes, and the round bitmap only
        // when its size changes.
        if (mSubTex == null)
            mSubTex = new int[tex.length];
        else if (mSubTex.length != tex.length)
            mSubTex = new int[tex.length];
        System.arraycopy(tex, 0, mSubTex, 0, tex.length);
        if (mRoundBg != null && !mRoundBg.isRecycled()) {
            if (mRoundBg.getWidth() != width || mRoundBg.getHeight() != height) {
                mRoundBg.recycle();
                mRoundBg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        } else {
            mRoundBg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        invalidate();
    }

    /**
     * Drops any cached round bitmap and reloads the icon; until this runs, onDraw has no icon and
     * draws no points.
     */
    public void onResume() {
        mLastTime = 0;
        if (mRoundBg != null && !mRoundBg.isRecycled()) {
            mRoundBg.recycle();
            mRoundBg = null;
        }
        mControlPoint = ImageUtils.decodeAsset(getContext(), "control_point.png");
        if (mControlPoint != null) {
            mControlPointRect = new Rect(0, 0, mControlPoint.getWidth(), mControlPoint.getHeight());
        }
    }

    /**
     * Frees both bitmaps and the pixel copy; onResume must run again before icons reappear.
     */
    public void onPause() {
        if (mSubTex != null) {
            mSubTex = null;
        }
        if (mRoundBg != null && !mRoundBg.isRecycled()) {
            mRoundBg.recycle();
            mRoundBg = null;
        }
        if (mControlPoint != null && !mControlPoint.isRecycled()) {
            mControlPoint.recycle();
            mControlPoint = null;
        }
        if (mControlPointRect != null) {
            mControlPointRect = null;
        }
    }

    /**
     * Paints a black disc centered at (width/2, height/2) with radius width/2, then draws the
     * pixels with SRC_IN so they show only where the disc is. The mode is cleared afterward
     * because mRoundPaint is reused.
     */
    private Bitmap getRoundBmp(int[] colors, int width, int height) {
        if (mRoundBg == null || mRoundBg.isRecycled()) {
            return null;
        }
        Canvas c = new Canvas(mRoundBg);
        mRoundPaint.setColor(Color.BLACK);
        c.drawCircle(width >> 1, height >> 1, width >> 1, mRoundPaint);
        mRoundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(colors, 0, width, 0, 0, width, height, false, mRoundPaint);
        mRoundPaint.setXfermode(null);
        return mRoundBg;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Icons are drawn only while enabled, one per rect, with the bitmap stretched into each
        // square.
        if (getWidth() > 0 && getHeight() > 0 && mPoints != null && mEnableCtrlPts) {
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL);

            if (mControlPoint != null && mControlPointRect != null) {
                for (RectF rect : mControlRects) {
                    canvas.drawBitmap(mControlPoint, mControlPointRect, rect, mPaint);
                }
            }
        } else {
            mPaint.setColor(Color.TRANSPARENT);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }

    private void LOGD(String logMe) {
        Logger.d(TAG, logMe);
    }

    @Override
    protected void notifyScale(float factor) {
        mHasGestures = true;
        LOGD("notifyScale(" + factor + ")");
        // Any scale marks a gesture, but the base class applies it only while no point is held.
        if (mSeletedIndex == -1) {
            super.notifyScale(factor);
        }
    }

    @Override
    protected void notifyMove(float dx, float dy) {
        // Moves under half a density unit on both axes count as jitter. For example, density 3
        // gives a 1.5 px threshold. A small move leaves the flag set by an earlier, larger one.
        if (Math.abs(dx) < mScreenDensity * THREAS_HOLD_MOVE
                && Math.abs(dy) < mScreenDensity * THREAS_HOLD_MOVE) {
            // Jitter does not change the gesture flag.
        } else {
            mHasGestures = true;
            // A held point blocks the move in the base class even though the flag is set.
            if (mSeletedIndex == -1) {
                super.notifyMove(dx, dy);
            }
        }
    }

    @Override
    protected void notifyRotate(float degree) {
        // Same rule as scale: the flag is always set, and the base class is forwarded only when
        // nothing is held.
        mHasGestures = true;
        LOGD("notifyRotate(" + degree + ")");
        if (mSeletedIndex == -1) {
            super.notifyRotate(degree);
        }
    }
}
