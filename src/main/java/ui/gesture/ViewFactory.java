package ui.gesture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for view factory
 */
public interface ViewFactory {

	/**
	 * Creates the view that should be displayed.
	 *
	 * @return The view to display or null.
	 * Note that the returned view will be passed to
	 * {@link ViewGroup#addView(android.view.View)}
	 */
	View createView(Context context, ViewGroup container);
}
