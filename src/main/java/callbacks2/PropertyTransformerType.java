package callbacks2;

/**
 * The action a logged-out user started, kept in AppController.pendingCallback and replayed once
 * the login completes.
 */
public interface PropertyTransformerType {
    void onLoginCompleted();
}
