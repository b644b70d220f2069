package com.torromex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Tab icon that can carry a number badge: a small filled circle with the number in it, drawn at
 * the top right over the picture. A number of 0 (or less) shows no badge.
 */
public class CircleNumberPictureView extends ImageView {

	private int number = 0;
	private Paint circlePaint;
	private Paint textPaint;

	public CircleNumberPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(Color.RED);
		circlePaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(10 * density);
		textPaint.setFakeBoldText(true);
	}

	public void setImage(int drawableRes) {
		setImageResource(drawableRes);
	}

	/**
	 * Shows the number in the badge; 0 clears the badge.
	 */
	public void showNumber(int number) {
		this.number = number;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (number <= 0) {
			return;
		}
		String text = String.valueOf(number);
		float density = getResources().getDisplayMetrics().density;
		float radius = Math.max(8 * density, textPaint.measureText(text) / 2 + 3 * density);
		radius = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);
		float cx = getWidth() - radius;
		float cy = radius;
		canvas.drawCircle(cx, cy, radius, circlePaint);
		// Centre the text vertically on the circle.
		float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, cx, textY, textPaint);
	}
}
