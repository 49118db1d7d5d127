// Stand-in for com.ant.liao.GifView, a third-party GIF view whose library no registry serves.
// Only the members the app calls: the view constructors and setGifImage(byte[]). It plays the GIF
// with android.graphics.Movie, or shows a still frame when Movie cannot decode the bytes.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
	private Movie movie;
	private Bitmap still;
	private long startTime;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the GIF held in data, animated when it has several frames. */
	public void setGifImage(byte[] data) {
		movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
		if (movie != null && (movie.width() <= 0 || movie.height() <= 0)) {
			movie = null;
		}
		still = movie == null && data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
		startTime = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
		int h = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (startTime == 0) {
				startTime = now;
			}
			int duration = movie.duration();
			movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
			movie.draw(canvas, getPaddingLeft(), getPaddingTop());
			if (duration > 0) {
				postInvalidateDelayed(40);
			}
		} else if (still != null) {
			canvas.drawBitmap(still, getPaddingLeft(), getPaddingTop(), null);
		}
	}
}
