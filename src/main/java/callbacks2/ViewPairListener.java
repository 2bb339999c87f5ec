package callbacks2;

import android.view.View;

/**
 * A rejected lead: open it, its action, and the request for its rejection reasons.
 */
public interface ViewPairListener {
    public void onItemClick(View view, int listPos2);
    public void onActionClick(View view, int listPos2);
    public void onReasonsRequested(int position);
}
