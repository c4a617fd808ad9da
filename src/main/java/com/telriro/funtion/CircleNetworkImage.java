/*
 * Draws a NetworkImageView clipped to the largest circle centred in the view, giving round
 * avatars.
 */
package com.telriro.funtion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** 圆形网络图片（头像） */
public class CircleNetworkImage extends NetworkImageView {

	private Path path = new Path();

	public CircleNetworkImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// For a 120x80 view the centre is (60,40) and the radius is min(120,80)/2 = 40, so the
		// parts left and right of the circle are cut off.
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore limit the clip to this image's own drawing.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
