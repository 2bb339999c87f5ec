package ui.gesture;

/**
 * Supported input modes
 */
public enum InputMode {

	GESTURE, METHOD;
}
