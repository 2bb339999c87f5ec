/*
 * Receives touch start and end events per input mode and supplies an overlay view.
 */
package ui.gesture;

import android.graphics.PointF;

public interface TouchListener extends ViewFactory {

	void onTouchStart(InputMode mode, PointF touchPoint);

	void onTouchEnd(InputMode mode, boolean activeTouch, PointF touchPoint);
}
