/*
 * Spinner variant that keeps its closed face tied to the selected item and reports reselection.
 * setAdapter wraps any adapter so that getView always renders the current selection, while the
 * drop-down still shows each row. Both setSelection overloads call the item-selected listener
 * themselves when the chosen position equals the current one.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

public class DynamicWidthSpinner extends Spinner {

	public DynamicWidthSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
   public void setSelection(int pos, boolean animate) {
		// Captured before super changes the selection, because after the call the two positions
		// would always match.
		boolean sameSelected = pos == getSelectedItemPosition();
      super.setSelection(pos, animate);
      if (sameSelected && getOnItemSelectedListener() != null) {
           // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
           getOnItemSelectedListener().onItemSelected(this, getSelectedView(), pos, getSelectedItemId());
       }
   }

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// A null adapter is passed through unwrapped, which clears the spinner.
		super.setAdapter(adapter != null ? new WrappedSpinnerAdapter(adapter) : null);
	}
	
	/**
	 * Forwards every call to the wrapped adapter except getView.
	 */
	public final class WrappedSpinnerAdapter implements SpinnerAdapter {
		private final SpinnerAdapter delegate;

		public WrappedSpinnerAdapter(SpinnerAdapter delegate) {
			this.delegate = delegate;
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return delegate.getDropDownView(position, convertView, parent);
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
         // Ignores position: whichever row the Spinner asks for, the selected item is rendered, so
         // the closed view follows the selection. Any width measured from these views follows it
         // as well. For example, with item 3 selected, getView(0, ...) returns the view for item
         // 3.
         return delegate.getView(getSelectedItemPosition(), convertView, parent);
      }

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			return delegate.isEmpty();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			delegate.unregisterDataSetObserver(observer);
		}
	}
	
   @Override
   public void setSelection(int position) {
   	boolean sameSelected = position == getSelectedItemPosition();
      super.setSelection(position);
      if (sameSelected && getOnItemSelectedListener() != null) {
           // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
           getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
       }
   }
	
}
