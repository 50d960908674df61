package consultation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keyword cloud: the fed keywords are shown as TextViews at random places, one per band of the
 * height, and fly in while the previous ones fade out. A click hands the TextView to the listener.
 */
public class KeywordsFlow extends FrameLayout {

	private List<String> mKeywords = new ArrayList<String>();
	private List<TextView> mShown = new ArrayList<TextView>();
	private long mDuration = 800;
	private View.OnClickListener mListener;
	private Random mRandom = new Random();
	// go2Show before the view has a size: shown once it has one
	private int mPending = 0;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public void feedKeyword(String keyword) {
		mKeywords.add(keyword);
	}

	/**
	 * Forgets the fed keywords; the shown ones leave at the next go2Show.
	 */
	public void rubKeywords() {
		mKeywords.clear();
	}

	/**
	 * animType 1: the new words grow from nothing; 2: they shrink in from twice their size.
	 */
	public void go2Show(int animType) {
		if (getWidth() == 0 || getHeight() == 0) {
			mPending = animType;
			return;
		}
		mPending = 0;
		for (final TextView old : mShown) {
			Animation out = new AlphaAnimation(1, 0);
			out.setDuration(mDuration);
			old.startAnimation(out);
			old.setVisibility(View.INVISIBLE);
			old.setOnClickListener(null);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					removeView(old);
				}
			}, mDuration);
		}
		mShown.clear();
		int n = mKeywords.size();
		for (int i = 0; i < n; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(mKeywords.get(i));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + mRandom.nextInt(8));
			tv.setTextColor(Color.rgb(mRandom.nextInt(180), mRandom.nextInt(180), mRandom.nextInt(180)));
			tv.setOnClickListener(mListener);
			tv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int band = getHeight() / n;
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = mRandom.nextInt(Math.max(1, getWidth() - tv.getMeasuredWidth()));
			lp.topMargin = band * i + mRandom.nextInt(Math.max(1, band - tv.getMeasuredHeight()));
			addView(tv, lp);
			AnimationSet in = new AnimationSet(true);
			float from = animType == 2 ? 2 : 0;
			in.addAnimation(new ScaleAnimation(from, 1, from, 1, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			in.addAnimation(new AlphaAnimation(0, 1));
			in.setDuration(mDuration);
			tv.startAnimation(in);
			mShown.add(tv);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mPending != 0) {
			final int type = mPending;
			post(new Runnable() {
				@Override
				public void run() {
					go2Show(type);
				}
			});
		}
	}
}
