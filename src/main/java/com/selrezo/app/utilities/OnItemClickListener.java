/*
 * Single-method callback that receives a clicked view and an integer position.
 */
package com.selrezo.app.utilities;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
