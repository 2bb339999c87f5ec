/*
 * On touch-up, the spinner copies every item of its real ArrayAdapter into a shared list and shows
 * a SearchBottomSheetDialog, which reports the choice back through onItemPicked. When a hint
 * attribute is set, the spinner shows a one-row hint adapter and reports no selection until the
 * first pick, then swaps in the real adapter. The overridden setAdapter keeps the real adapter in
 * a field apart from the one being shown. A one-shot flag lets init display the hint adapter
 * without replacing that field.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.selrezo.app.R;
import com.selrezo.app.adapters.HintSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a "Searchable Spinner" which allows the user to filter
 * through a list of potential choices for the spinner.
 */
public class SearchableSpinner extends AppCompatSpinner
        implements View.OnTouchListener, SearchBottomSheetDialog.ItemSelectedListener {

    /**
     * Used to build hint adapters and to find the hosting AppCompatActivity.
     */
    private Context context;

    /**
     * The real data adapter, kept even while the superclass shows the hint adapter. It is the
     * source for the dialog items.
     */
    private ArrayAdapter adapter;
    private boolean hasHint;
    private String hint;
    private SearchBottomSheetDialog dialog;
    /**
     * This list is passed to the dialog factory and refilled in place on each touch. onItemPicked
     * looks the picked object up in it.
     */
    private List items;
    /**
     * Stays false until the first pick. While it is false and a hint is set, the hint adapter is
     * shown and the selection getters report nothing.
     */
    private boolean hasSelection;
    /**
     * A one-shot flag: the next setAdapter call goes straight to the superclass and leaves
     * this.adapter unchanged.
     */
    private boolean skipNextSetAdapter;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray t = context.obtainStyledAttributes(
                attrs, R.styleable.SearchableSpinner);

        // This loops only over attributes present in XML. hint is still null while the superclass
        // constructor runs.
        int indexCount = t.getIndexCount();

        for (int i = 0; i < indexCount; ++i) {
            int attr = t.getIndex(i);

            switch (attr) {
                // hint attribute
                case 0:
                    hint = t.getString(attr);
                    break;
            }
        }

        t.recycle();

        init();
    }

    private void init() {
        items = new ArrayList();
        dialog = SearchBottomSheetDialog.newInstance(items);
        dialog.setSelectionListener(this);
        setOnTouchListener(this);

        // Picks up any adapter the superclass already holds. It must be an ArrayAdapter or null,
        // or the cast throws.
        adapter = (ArrayAdapter) getAdapter();

        if (!TextUtils.isEmpty(hint)) {
            ArrayAdapter a = new ArrayAdapter(context, android.R.layout.simple_list_item_1,
                    new String[]{hint});

            // Without the flag, setAdapter would store the hint adapter as the real data adapter.
            skipNextSetAdapter = true;
            setAdapter(a);
        }

    }

    /**
     * Unwraps ContextWrapper layers recursively until an AppCompatActivity is found. Returns null
     * if the chain ends without one.
     */
    private AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null) return null;
        else if (context instanceof AppCompatActivity) return (AppCompatActivity) context;
        else if (context instanceof ContextWrapper)
            return getAppCompatActivity(((ContextWrapper) context).getBaseContext());

        return null;
    }

    @Override
    public Object getSelectedItem() {
        // Before the first pick with a hint, the hint row is not reported as a selection.
        if (!TextUtils.isEmpty(hint) && !hasSelection) return null;
        else return super.getSelectedItem();
    }

    @Override
    public int getSelectedItemPosition() {
        if (!TextUtils.isEmpty(hint) && !hasSelection) return -1;
        else return super.getSelectedItemPosition();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are swallowed while the dialog is showing, so it cannot be shown twice.
        if (dialog.isAdded()) return true;

        // Every event returns true, so the default spinner popup never opens. Only ACTION_UP with
        // a real adapter opens the dialog.
        if (event.getAction() == MotionEvent.ACTION_UP && adapter != null) {
            v.requestFocus();
            v.requestFocusFromTouch();

            items.clear();

            for (int i = 0; i < adapter.getCount(); i++) {
                items.add(adapter.getItem(i));
            }


            // This requires the spinner to live inside an AppCompatActivity. Otherwise
            // getAppCompatActivity returns null and the call throws.
            dialog.show(getAppCompatActivity(context).getSupportFragmentManager(), "TAG");
        }

        return true;
    }

    @Override
    public void onItemPicked(Object o, int position) {
        // With items [A, B, C] and the header skipped, picking B selects position 2. indexOf finds
        // the first equal item, and a missing item yields -1 + offset.
        setSelection(items.indexOf(o) + (dialog.isHeaderSkipped() ? 1 : 0));

        // The first pick makes setAdapter install the real adapter instead of the hint. The
        // selection is set again because the first call acted on the replaced hint adapter.
        if (!hasSelection) {
            hasSelection = true;
            setAdapter(adapter);
            setSelection(items.indexOf(o) + (dialog.isHeaderSkipped() ? 1 : 0));
        }
    }

    /**
     * This only affects the header-skip decision at the next setAdapter call.
     */
    public void setHasHint(boolean hasHint) {
        this.hasHint = hasHint;
    }

    public void setHint(String hint) {
        // Only the dialog's search hint changes. The spinner's hint field and hint row stay the
        // same.
        dialog.setQueryHint(hint);
    }

    public void setOnSearchTextChangedListener(SearchBottomSheetDialog.SearchMarker listener) {
        dialog.setSearchMarker(listener);
    }

    public void setPositiveButton(String title) {
        dialog.setTitle(title);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The normal path always stores the adapter, even when the hint adapter is displayed
        // instead.
        if (!skipNextSetAdapter) {
            this.adapter = (ArrayAdapter) adapter;
            if (!TextUtils.isEmpty(hint) && !hasSelection) {
                super.setAdapter(new ArrayAdapter<String>(context, android.R.layout
                        .simple_list_item_1, new String[]{hint}));
            } else {
                super.setAdapter(adapter);
            }

            // The dialog does not exist yet when the superclass constructor sets an adapter.
            if (dialog == null) return;

            // While the plain hint adapter is shown, the HintSpinnerAdapter test fails, so the
            // decision rests on hasHint.
            if ((getAdapter() instanceof HintSpinnerAdapter &&
                    ((HintSpinnerAdapter) getAdapter()).getHintText() != null) || hasHint)
                dialog.setHeaderSkipped(true);
            else
                dialog.setHeaderSkipped(false);
        } else {
            // The flag is consumed here. this.adapter and the dialog's header setting are left as
            // they were.
            skipNextSetAdapter = false;
            super.setAdapter(adapter);
        }
    }

}
