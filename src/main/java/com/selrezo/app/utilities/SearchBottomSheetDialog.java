/*
 * Bottom sheet that lists items with a search box that filters them as the user types. Callers
 * build it through newInstance, which stores the list in the arguments, then set the hint, header
 * skipping and selection listener before showing it. setUpViews reads those values when the view
 * is created. Picking a row hands the item and its position to the listener and closes the sheet.
 * Back and outside taps do not close it; it closes through a row pick, the close view, or pausing.
 */
package com.selrezo.app.utilities;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrezo.app.R;

import java.io.Serializable;
import java.util.List;

public class SearchBottomSheetDialog extends BottomSheetDialogFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

	private String queryHint;
	private SearchView searchView;
	private String title;
	private boolean hasHeader;

	public void setQueryHint(String queryHint) {
		this.queryHint = queryHint;
	}


	/**
	 * When true, setUpViews drops the first item of the list before showing it.
	 */
	public void setHeaderSkipped(boolean skip){
		this.hasHeader = skip;
	}

	public boolean isHeaderSkipped(){return hasHeader;}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside touches no longer dismiss the sheet.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the keyboard down when the sheet opens, even though the search box is on screen.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return inflater.inflate(R.layout.search_bottom_dialog, null);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing on pause means the sheet never outlives the host going to the background.
		dismiss();
	}

	private ListView listView;

	private ItemSelectedListener selectionListener;

	private ArrayAdapter adapter;

	private void hideKeyboard(Context activity, View anchor) {
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
		} catch (Exception e) {
			CrashLogger.logException(e);
		}
	}

	@SuppressWarnings("unused")
	public interface SearchMarker {
	}

	/**
	 * Serializable so the listener can be written into the saved state bundle.
	 */
	public interface ItemSelectedListener<T> extends Serializable {

		/**
		 * Called when the user selects an item in the list.
		 * 
		 * @param bean the selected item
		 * @param position the position in the list
		 */
		void onItemPicked(T bean, int position);
	}

	public static SearchBottomSheetDialog newInstance(
			List list) {
		SearchBottomSheetDialog sheet = new SearchBottomSheetDialog();
		Bundle bundle = new Bundle();
		// The cast requires a Serializable List such as ArrayList; any other List type fails here
		// with ClassCastException.
		bundle.putSerializable("items", (Serializable) list);		
		sheet.setArguments(bundle);
		return sheet;
	}

	@Override
	public boolean onClose() {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// An empty query filters with null, which returns the adapter to the full list. Either way
		// the list jumps back to the top.
		if (TextUtils.isEmpty(query)) {
			((ArrayAdapter<?>) listView.getAdapter()).getFilter().filter(null);
		} else

			((ArrayAdapter<?>) listView.getAdapter()).getFilter()
					.filter(query);
		listView.smoothScrollToPosition(0);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		searchView.clearFocus();
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("item", selectionListener);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setUpViews(view);
	}

	public void setSearchMarker(SearchMarker searchMarker) {
		// ignore, at this point has no effect
	}

	public void setSelectionListener(
			ItemSelectedListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private void setUpViews(View view) {
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) view.findViewById(R.id.sheet_SearchView);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		searchView.clearFocus();
		if (!TextUtils.isEmpty(queryHint)) {
			searchView.setQueryHint(queryHint);
		}

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		// With header skipping on, a list of [header, a, b] shows as [a, b]. An empty or null list
		// is left as it is.
		List items = (List) getArguments().getSerializable("items");
		if(hasHeader&&items!=null&&!items.isEmpty()){
			items.remove(0);
		}
		listView =  (ListView) view
				.findViewById(R.id.sheet_listView);
		// ArrayAdapter shows each item's toString in a plain one-line row and supplies the filter
		// used by onQueryTextChange.
		adapter = new ArrayAdapter(	getActivity(),
				android.R.layout.simple_list_item_1,items);

		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item and position come from the filtered adapter, so the position is the row's
				// place in the current filtered list. setSelectionListener must have been called
				// before a row can be tapped.
				selectionListener.onItemPicked(adapter.getItem(position),
						position);
				hideKeyboard(getContext(), view);
				listView.smoothScrollToPosition(0);
				dismiss();
			}

		});

		getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				// Any failure while adjusting the sheet, such as a missing close view, is logged
				// instead of crashing the dialog.
				try {
					listView.requestFocus();
					listView.setSelection(0);
					listView.clearFocus();
					BottomSheetDialog d = (BottomSheetDialog) dialog;

					FrameLayout bottomSheet = (FrameLayout) d
							.findViewById(R.id.design_bottom_sheet);

					if (bottomSheet != null) {
						// Sheet height and peek height are both half the screen, e.g. 960 px on a
						// 1920 px display. It therefore opens at that size and, being not
						// hideable, cannot be dragged away.
						bottomSheet.getLayoutParams().height = (getResources()
								.getDisplayMetrics().heightPixels * 50) / 100;
						BottomSheetBehavior behavior = BottomSheetBehavior
								.from(bottomSheet);

						behavior.setHideable(false);

						behavior.setPeekHeight((getResources()
								.getDisplayMetrics().heightPixels * 50) / 100);
					}

					View layout = getDialog().getWindow().getDecorView().findViewById(R.id.closeLayout);

					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideKeyboard(getContext(), v);
							dismiss();
						}
					});
				} catch (Exception e) {
					CrashLogger.logException(e);
				}


			}
		});

	}


}
