/*
 * Fills a grid tile from a HomeScreenGridItemV2: a background color on the root, quick-link text
 * in the title view and heading text in the subtitle view, with one shared text color. setItem
 * marks bit 1 and invalidateAll sets bit 2. executeBindings runs only when one of them is set
 * (mask 3): it reads the item's four strings, substitutes defaults for empty ones and passes the
 * results to the item classes' binding adapters. The left and right icons are only looked up by id
 * here and receive no values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.R;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

public class HomeGridItemBinding5 extends BaseGridItemBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Only the two icons have ids. Slots 0 to 2 of the 5-entry bindings array hold the root
	 * layout, subtitle and title, found by their binding tags.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.left_icon, 3);
		sViewsWithIds.put(R.id.right_icon, 4);
	}

	@NonNull
	private final ConstraintLayout rootLayout;
	/**
	 * Bit 1 comes from setItem and bit 2 from invalidateAll. The constructor's -1 is overwritten
	 * by invalidateAll before any pass runs.
	 */
	private long mDirtyFlags;

	public HomeGridItemBinding5(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}
	private HomeGridItemBinding5(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
		super(bindingComponent, root, 0
			, (ImageView) bindings[3]
			, (ImageView) bindings[4]
			, (TextView) bindings[2]
			, (TextView) bindings[1]
		);
		this.mDirtyFlags = -1L;
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.titleView.setTag(null);
		this.subtitleView.setTag(null);
		this.setRootTag(root);
		this.invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return mDirtyFlags != 0;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {	
			mDirtyFlags = 2L;
		}
		this.requestRebind();
	}

	@Override
	protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
		switch (localFieldId) {
			default: return false;
		}
	}

	/**
	 * Only id 12 is accepted; any other id returns false. A value of the wrong type throws
	 * ClassCastException.
	 */
	@Override
	public boolean setVariable(final int variableId, @Nullable final Object variable)  {
		boolean variableSet = true;
		if (12 == variableId) {
			setItem((HomeScreenGridItemV2) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setItem(@Nullable final HomeScreenGridItemV2 item) {
		this.item = item;
		synchronized(this) {
			mDirtyFlags |= 1L;
		}
		this.notifyPropertyChanged(12);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		HomeScreenGridItemV2 item = this.item;
		java.lang.String itemHeadingBackgroundColor = null;
		java.lang.String itemHeadingTitleColor = null;
		java.lang.String itemQuickLinkText = null;
		java.lang.String itemHeading = null;
		boolean itemHeadingTitleColorEmpty = false;
		boolean itemQuickLinkTextEmpty = false;
		boolean itemHeadingEmpty = false;
		int quickLinkVisibility = 0;
		int headingVisibility = 0;
		java.lang.String titleColor = null;

		// Mask 3 covers the item bit and the full-invalidate bit, so every pass that reaches here
		// recomputes all values.
		if ((dirtyFlags & 3L) != 0) {
			// A null item leaves all four strings null.
			if(item != null) {
					// read item.heading_background_color
					itemHeadingBackgroundColor = item.getHeading_background_color();
					// read item.heading_title_color
					itemHeadingTitleColor = item.getHeading_title_color();
					// read item.quickLinkText
					itemQuickLinkText = item.getQuickLinkText();
					// read item.heading
					itemHeading = item.getHeading();
			}
				// read item.heading_title_color.isEmpty()
				itemHeadingTitleColorEmpty = (itemHeadingTitleColor != null ? itemHeadingTitleColor.isEmpty() : false);
				// isEmpty is checked only on non-null strings, so null counts as non-empty. A null
				// quick link or heading keeps its view VISIBLE with null text, and a null title
				// color stays null instead of falling back.
				if((dirtyFlags & 3L) != 0) {
					if(itemHeadingTitleColorEmpty) {
						dirtyFlags |= 32L;
					}
					else {
						dirtyFlags |= 16L;
					}
				}

				// read item.quickLinkText.isEmpty()
				itemQuickLinkTextEmpty = (itemQuickLinkText != null ? itemQuickLinkText.isEmpty() : false);
				// The ORed bits only note the branch taken in the local copy; nothing below reads
				// them.
				if ((dirtyFlags & 3L) != 0) {
					if(itemQuickLinkTextEmpty) {
						dirtyFlags |= 640L;
					}
					else {
						dirtyFlags |= 320L;
					}
				}

				// read item.heading.isEmpty()
				itemHeadingEmpty = (itemHeading != null ? itemHeading.isEmpty() : false);
				if ((dirtyFlags & 3L) != 0) {
					if(itemHeadingEmpty) {
						dirtyFlags |= 2056L;
					}
					else {
						dirtyFlags |= 1028L;
					}
				}

				// read item.quickLinkText.isEmpty() ? View.GONE : View.VISIBLE
				quickLinkVisibility = ((itemQuickLinkTextEmpty) ? (View.GONE) : (View.VISIBLE));
				// read item.heading.isEmpty() ? View.GONE : View.VISIBLE
				headingVisibility = ((itemHeadingEmpty) ? (View.GONE) : (View.VISIBLE));
		}

		// Example: an empty heading gives empty subtitle text and a GONE subtitle. An empty
		// heading_title_color gives #000000 for both text views. A quick link of abc stays abc
		// with the title VISIBLE.
		java.lang.String quickLinkText = null;
		java.lang.String headingText = null;
		if ((dirtyFlags & 3L) != 0) {
			// read item.quickLinkText.isEmpty() ? "" : item.quickLinkText
			quickLinkText = itemQuickLinkTextEmpty ? "" : itemQuickLinkText;
			// read item.heading.isEmpty() ? "" : item.heading
			headingText = itemHeadingEmpty ? "" : itemHeading;
			// read item.heading_title_color.isEmpty() ? "#000000" : item.heading_title_color
			titleColor = itemHeadingTitleColorEmpty ? "#000000" : itemHeadingTitleColor;
		}

		if ((dirtyFlags & 3L) != 0) {
			// The background color string is passed to HomeGridItem's adapter even when null,
			// since no default is applied to it.
			HomeGridItem.IconBindingAdapter.bindColor(this.rootLayout, itemHeadingBackgroundColor);
			HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.titleView, titleColor);
			// Each text view gets its visibility before its HTML text, and both use the same
			// resolved color.
			this.titleView.setVisibility(quickLinkVisibility);
			HomeScreenGridItemV2.TextBindingAdapter.setHtmlText(this.titleView, quickLinkText);
			HomeScreenGridItemV2.TextBindingAdapter.bindTextColor(this.subtitleView, titleColor);
			this.subtitleView.setVisibility(headingVisibility);
			HomeScreenGridItemV2.TextBindingAdapter.setHtmlText(this.subtitleView, headingText);
		}
	}

}
