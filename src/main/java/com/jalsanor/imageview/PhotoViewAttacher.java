/*
 * The picture is drawn through a fit matrix followed by a user matrix: gestures change only
 * mSuppMatrix, layout only mBaseMatrix, and apply combines them into mDrawMatrix for the view.
 * Zoom limits use the user matrix alone, so scale 1 means fitted.
 */
package com.jalsanor.imageview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture is fitted into the view, pinch zooms it (1x to 4x),
 * a drag moves it and a double tap switches between 1x and 2x at the tapped point. It lives on
 * through the listeners it sets on the view, so the caller need not keep it.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	private static final float MAX_SCALE = 4f;

	private ImageView mImageView;
	// 适应视图的缩放
	private Matrix mBaseMatrix = new Matrix();
	// 用户的缩放与移动
	private Matrix mSuppMatrix = new Matrix();
	private Matrix mDrawMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// The view applies the image matrix only in MATRIX scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// Keeps the user scale within 1 to MAX_SCALE: at scale 3 a factor of 1.5
						// is cut to 4/3, giving 4; at scale 1 a factor of 0.8 becomes 1.
						factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						apply();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// The detector's distances run from the new point back to the old one, so
						// they are negated to make the picture follow the finger.
						mSuppMatrix.postTranslate(-dx, -dy);
						apply();
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Scales up to 1.01 count as fitted, so float rounding left after a pinch
						// still zooms in rather than resetting.
						if (getScale() > 1.01f) {
							mSuppMatrix.reset();
						} else {
							mSuppMatrix.postScale(2f, 2f, e.getX(), e.getY());
						}
						apply();
						return true;
					}
				});
		updateBaseMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Pinches are not also read as drags; returning true consumes every touch, so the view's
		// own click handling never runs.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		// The constructor's fit is skipped while the view has no size; this computes it once
		// layout gives one.
		updateBaseMatrix();
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		Drawable d = mImageView.getDrawable();
		int w = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int h = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		if (d == null || w <= 0 || h <= 0) {
			return;
		}
		// Keeps the aspect ratio and centres: a 1000x500 picture in a 500x500 area gets scale 0.5
		// and a top offset of 125.
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		apply();
	}

	private void apply() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}
}
