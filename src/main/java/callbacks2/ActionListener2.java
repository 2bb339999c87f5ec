/*
 * Receives either a bare action or a query carried as a string.
 */
package callbacks2;

public interface ActionListener2 {
    void onAction();
    void onQuery(String query);
}
