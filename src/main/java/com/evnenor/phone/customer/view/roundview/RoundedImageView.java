/*
 * Draws the ImageView's content clipped to a rounded rectangle or an oval, then strokes a border
 * on top. Attributes are read once in the constructor. onDraw rebuilds the clip from the current
 * size every frame, reusing the rect and path fields so nothing is allocated while drawing.
 */
package com.evnenor.phone.customer.view.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evnenor.phone.customer.aewagb.R;

/**
 * 圆角或圆形（riv_oval）的 ImageView，可带边框（riv_border_width、riv_border_color）
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	private boolean oval;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		// getDimension returns pixels; the default of 0 gives square corners.
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
		oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0));
		// The border colour defaults to opaque white.
		borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, 0xFFFFFFFF));
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// rect is reset to the full view here each frame, so the inset applied below does not
		// accumulate.
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		if (oval) {
			clip.addOval(rect, Path.Direction.CW);
		} else {
			clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// save and restore limit the clip to the image, so the border drawn afterwards is not
		// clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		// A zero width, the default, skips the border.
		if (borderPaint.getStrokeWidth() > 0) {
			float half = borderPaint.getStrokeWidth() / 2;
			// A stroke is centred on its path, so insetting by half the width keeps the whole
			// border inside the view. For example, width 4 on a 100x100 view strokes at 2..98 and
			// covers 0..100.
			rect.inset(half, half);
			if (oval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
