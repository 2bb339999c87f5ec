package callbacks2;

/**
 * Told when a login or sign-up flow has finished, so the caller can close its screens.
 */
public interface FlowListener {
	void onFlowDismissed();
}
