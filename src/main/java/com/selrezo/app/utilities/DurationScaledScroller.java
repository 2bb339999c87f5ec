package com.selrezo.app.utilities;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller with adjustable sliding duration
 */
public class DurationScaledScroller extends Scroller {
	/**
	 * 1.0 keeps durations as given. Values above 1 slow scrolling and values below 1 speed it up.
	 */
	private double durationScale = 1.0;

	public DurationScaledScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setDurationScale(double scale) {
		durationScale = scale;
	}

	/**
	 * Starts scrolling with the given duration multiplied by the duration scale.
	 *
	 * @param startX
	 *            Starting point of the scroll (X)
	 * @param startY
	 *            Starting point of the scroll (Y)
	 * @param dx
	 *            Distance to travel along the X axis
	 * @param dy
	 *            Distance to travel along the Y axis
	 * @param duration
	 *            Duration in ms (adjusted)
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Truncated to int: 250 ms at scale 1.5 gives 375 ms, and at 0.5 gives 125 ms.
		super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
	}

}
