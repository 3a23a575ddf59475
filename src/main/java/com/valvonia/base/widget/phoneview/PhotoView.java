/*
 * Shows one drawable through two matrices: mBaseMatrix fits its intrinsic size, centred, into the
 * padded view, and mSuppMatrix adds the user's zoom and pan on top. A ScaleGestureDetector handles
 * pinches and a GestureDetector handles double taps and drags. Each change goes into mSuppMatrix
 * and then through applyMatrix, which recentres or pins the picture before handing
 * base-then-supplementary to the ImageView. A new drawable or a changed frame size resets both
 * matrices, so any zoom is lost.
 */
package com.valvonia.base.widget.phoneview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView for the photo album: the picture starts fitted to the view; pinch zooms it, a
 * double tap toggles between fitted and zoomed, and a drag moves a zoomed picture. While the
 * picture can still move sideways, the parent (the album's ViewPager) does not take the drag.
 */
public class PhotoView extends ImageView {
	/**
	 * Zoom limits are the scale held in mSuppMatrix, so they are relative to the fitted size: 1 is
	 * fitted, 2 is the double-tap level and 3 is the most a pinch reaches. ZOOM_DURATION is in
	 * milliseconds.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;
	private static final long ZOOM_DURATION = 200;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Ignores a pinch that pushes past a limit the picture already sits at, then
				// clamps the factor so the new scale lands in range. At scale 2.8, a factor of 1.2
				// becomes 3/2.8, about 1.07, which ends at exactly 3.
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
					factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
					mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2 a double tap zooms to 2; at 2 or more, including 2.5 after a pinch, it
				// returns to 1.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				post(new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				// A fitted picture, or one already at the side it is dragged towards, lets the
				// pager take the drag and turn the page.
				RectF rect = getDisplayRect();
				// A positive distanceX moves the picture left, so its right edge is the one
				// checked, and the reverse for a negative one. The 1-pixel slack absorbs float
				// rounding at the edge.
				boolean atEdge = rect == null || (distanceX > 0 && rect.right <= getWidth() + 1) || (distanceX < 0 && rect.left >= -1);
				requestParentDisallow(!atEdge);
				// The picture moves opposite to the scroll distance, and applyMatrix then pulls it
				// back if the move left a gap at an edge.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// The view always draws through its own matrix.
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A zoomed picture claims the drag from its first touch; onScroll may hand it back
			// once the picture reaches an edge.
			requestParentDisallow(getScale() > MIN_SCALE);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Two fingers mean a pinch, so the parent must not turn the page in the middle of the
		// gesture.
		if (event.getPointerCount() > 1) {
			requestParentDisallow(true);
		}
		return true;
	}

	private void requestParentDisallow(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	private void resetMatrix() {
		if (mSuppMatrix == null) {
			// Called from ImageView's constructor, before this view's fields exist.
			return;
		}
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// Without a drawable, a laid-out size or an intrinsic size, the base matrix stays the
		// identity.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + viewWidth, getPaddingTop() + viewHeight);
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(rect);
		return rect;
	}

	/** Keeps the picture over the view: centred when smaller, edge to edge when larger. */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			mSuppMatrix.postTranslate(fix(rect.left, rect.right, getWidth()), fix(rect.top, rect.bottom, getHeight()));
			// Called again only to rebuild mDrawMatrix from the corrected mSuppMatrix before it is
			// set on the view.
			getDisplayRect();
		}
		setImageMatrix(mDrawMatrix);
	}

	/**
	 * Returns the offset that moves the span start..end into 0..size. A span 10..70 in a size of
	 * 100 gets 10, which centres it at 20..80. A span of 200 starting at 20 gets -20; one ending
	 * at 80 gets 20, closing the gap.
	 */
	private static float fix(float start, float end, int size) {
		float length = end - start;
		if (length <= size) {
			return (size - length) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	private class AnimatedZoom implements Runnable {
		private final long mStart = SystemClock.uptimeMillis();
		private final float mFrom, mTo, mFocusX, mFocusY;

		AnimatedZoom(float from, float to, float focusX, float focusY) {
			mFrom = from;
			mTo = to;
			mFocusX = focusX;
			mFocusY = focusY;
		}

		@Override
		public void run() {
			// Progress runs from 0 to 1 over the duration. Each frame divides the wanted scale by
			// the current one, so every frame sets an absolute scale and a late frame does not
			// overshoot.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStart) / (float) ZOOM_DURATION);
			float factor = (mFrom + (mTo - mFrom) * t) / getScale();
			mSuppMatrix.postScale(factor, factor, mFocusX, mFocusY);
			applyMatrix();
			// Reposts itself until t reaches 1: through SDK16.postOnAnimation from API 16, and
			// with a 16 ms delay before that.
			if (t < 1f) {
				if (Build.VERSION.SDK_INT >= 16) {
					SDK16.postOnAnimation(PhotoView.this, this);
				} else {
					postDelayed(this, 16);
				}
			}
		}
	}
}
