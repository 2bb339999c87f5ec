/*
 * Reports a primary index and a secondary index through separate callbacks.
 */
package callbacks2;

public interface PairListener {
    public void onPrimaryIndex(int pi);
    public void onSecondaryIndex(int si);
}
