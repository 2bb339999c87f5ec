package ui.gesture;

import android.content.res.TypedArray;

import attrs.AttrIds;

public class OverlayConfig {

	/**
	 * Touch listener instance based on configuration
	 */
	private TouchListener listener = null;

	/**
	 * Creates an overlay configuration based on type array
	 *
	 * @param typedArray Source type array
	 */
	public OverlayConfig(TypedArray typedArray) {
		final String listenerClass = typedArray.getString(AttrIds.LISTENER_CLASS);
		if (listenerClass != null) {
			try {
				final Class<?> clazz = Class.forName(listenerClass);
				listener = (TouchListener) clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("Could not create touch listener " + listenerClass, e);
			}
		}
	}

	public TouchListener getListener() {
		return listener;
	}
}
