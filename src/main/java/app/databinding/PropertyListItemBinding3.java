/*
 * Concrete binding for a property list card that hands twelve views to its base class but pushes
 * no data into them. The eleven id-mapped views fill slots 1 to 11 of the bindings array; slot 0
 * is the root layout, found by its tag. setVariable accepts the item, presenter and listener ids.
 * Each setter only stores its value in an inherited field; it sets no dirty bit, sends no
 * notification and requests no rebind. executeBindings just clears mDirtyFlags, so binding passes
 * leave the views as inflated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public class PropertyListItemBinding3 extends PropertyCardBaseBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.deleteProperty, 1);
		sViewsWithIds.put(R.id.ignore, 2);
		sViewsWithIds.put(R.id.listingChatNew, 3);
		sViewsWithIds.put(R.id.not_intersted, 4);
		sViewsWithIds.put(R.id.propertyImage, 5);
		sViewsWithIds.put(R.id.tvAvailableLeads, 6);
		sViewsWithIds.put(R.id.propertyImageVideo, 7);
		sViewsWithIds.put(R.id.multipleImageTxt, 8);
		sViewsWithIds.put(R.id.video_view_layout, 9);
		sViewsWithIds.put(R.id.tvCity, 10);
		sViewsWithIds.put(R.id.edit_property, 11);
	}

	private long mDirtyFlags;

	public PropertyListItemBinding3(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
	}
	private PropertyListItemBinding3(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
		super(bindingComponent, root, 0
			, (Button) bindings[11]
			, (CardView) bindings[1]
			, (ImageView) bindings[7]
			, (ImageView) bindings[9]
			, (ImageView) bindings[5]
			, (LottieAnimationView) bindings[2]
			, (ConstraintLayout) bindings[0]
			, (TextView) bindings[4]
			, (TextView) bindings[3]
			, (TextView) bindings[8]
			, (TextView) bindings[10]
			, (TextView) bindings[6]
		);
		// invalidateAll replaces the -1 with 8, so hasPendingBindings reports true until the first
		// pass clears it.
		this.mDirtyFlags = -1L;
		this.contentLayout.setTag(null);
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
			mDirtyFlags = 8L;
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
	 * Id 25 maps to the item, 20 to the presenter and 2 to the listener. Any other id returns
	 * false, and a value of the wrong type throws ClassCastException.
	 */
	@Override
	public boolean setVariable(final int variableId, @Nullable final Object variable)  {
		boolean variableSet = true;
		if (25 == variableId) {
			setItem((PropertyListItemSealed) variable);
		}
		else if (20 == variableId) {
			setPresenter((Counted) variable);
		}
		else if (2 == variableId) {
			setListener((NoteActionListener) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * Stores the handler only. With no dirty bit or rebind request, the change is seen only by
	 * code that reads the field later.
	 */
	public void setListener(@Nullable final NoteActionListener listener) {
		this.primaryHandler = listener;
	}

	public void setPresenter(@Nullable final Counted presenter) {
		this.secondaryHandler = presenter;
	}

	public void setItem(@Nullable final PropertyListItemSealed item) {
		this.item = item;
	}

	/**
	 * Nothing is read from the flags before they are cleared, because no view write depends on the
	 * stored variables.
	 */
	@Override
	protected void executeBindings() {
		synchronized(this) {
			this.mDirtyFlags = 0;
		}
	}

}
