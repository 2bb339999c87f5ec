package callbacks2;

import android.view.View;

/**
 * Click and long click on an item view, plus removal by position.
 */
public interface ViewPairListener {
    public void onItemClick(View view, int listPos2);
    public void onItemLongClick(View view, int listPos2);
    public void onItemRemove(int position);
}
