/*
 * Delivers a selected value with its list, view, position and code, or an option change with key
 * and value.
 */
package callbacks2;

import android.view.View;

import java.util.ArrayList;

public interface ResultListener {
    void onItemSelected(ArrayList<String> items, View view, int listPos, String value, int code);
	void onOptionChanged(int optionChanged, String key, String value);
}
