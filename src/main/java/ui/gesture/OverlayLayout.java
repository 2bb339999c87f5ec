package ui.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Class that represents overlay layout
 */
public class OverlayLayout extends FrameLayout {

	@SuppressLint("UseSparseArrays")
	private final HashMap<Integer, View> views = new HashMap<Integer, View>();

	public OverlayLayout(Context context) {
		super(context);
	}

	/**
	 * Centers the view attached to id 1 on the first point.
	 */
	public void moveView(int id, PointF[] points) {
		View view = views.get(id);
		if (view == null)
			return;

		view.clearAnimation();

		if (id == 1) {
			PointF p = points[0];
			final int x = (int) (p.x - (view.getWidth() / 2));
			final int y = (int) (p.y - (view.getHeight() / 2));

			view.setTranslationX(x);
			view.setTranslationY(y);
		}
	}

	/**
	 * Attach the view to the specified id. If there are any
	 * view already attached to that id, they will be removed.
	 *
	 * @param id The view id to assign
	 * @param viewFactory The view factory
	 */
	public void attachView(int id, ViewFactory viewFactory) {
		final View previousView = views.get(id);
		if (previousView != null)
			removeView(previousView);

		if (viewFactory == null)
			return;

		final View view = viewFactory.createView(getContext(), this);
		if (view != null) {
			views.put(id, view);
			addView(view);
		}
	}
}
