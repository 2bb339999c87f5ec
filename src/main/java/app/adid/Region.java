package app.adid;

/**
 * Enum that represents regions
 */
public enum Region {

	Global, Europe, Russia, India
}
