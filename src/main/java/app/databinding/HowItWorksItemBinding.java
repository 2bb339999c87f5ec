/*
 * Binds one step of a how-it-works list from its model, zero-based position and total count. The
 * setters mark bits for position (1), model (2) and count (4), and invalidateAll sets 8.
 * executeBindings splits the work by mask. Mask 13 (position, count or invalidate) recomputes the
 * top, start and end line visibility. Mask 10 (model or invalidate) writes the title, subtitle and
 * image URL. Mask 9 (position or invalidate) sets the bottom line. A model change alone never
 * touches the lines, and a count change never touches the text.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.binding.views.BindingAdaptersKt;

import com.selrezo.app.models.planPageModels.HowItWorksModel;

public class HowItWorksItemBinding extends HowItWorksItem1Binding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * No view ids are mapped, so all eight slots of the bindings array are filled from binding
	 * tags.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;
	@NonNull
	private final ConstraintLayout rootLayout;
	private long mDirtyFlags;

	public HowItWorksItemBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
	}
	private HowItWorksItemBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
		super(bindingComponent, root, 0
			, (View) bindings[6]
			, (TextView) bindings[3]
			, (ImageView) bindings[2]
			, (TextView) bindings[4]
			, (View) bindings[1]
			, (View) bindings[5]
			, (View) bindings[7]
		);
		this.mDirtyFlags = -1L;
		this.stepLineTop.setTag(null);
		this.titleView.setTag(null);
		this.imageView.setTag(null);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.subtitleView.setTag(null);
		this.stepLineBottom.setTag(null);
		this.stepLineStart.setTag(null);
		this.stepLineEnd.setTag(null);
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
	 * Position and count arrive boxed and are unboxed at the setter call, so a null Integer throws
	 * NullPointerException. Any unknown id returns false.
	 */
	@Override
	public boolean setVariable(final int variableId, @Nullable final Object variable)  {
		boolean variableSet = true;
		if (19 == variableId) {
			setPosition((Integer) variable);
		}
		else if (7 == variableId) {
			setModel((HowItWorksModel) variable);
		}
		else if (22 == variableId) {
			setCount((Integer) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setModel(@Nullable final HowItWorksModel model) {
		this.model = model;
		synchronized(this) {
			mDirtyFlags |= 2L;
		}
		this.notifyPropertyChanged(7);
		super.requestRebind();
	}
	@Override
	public void setPosition(final int position) {
		this.position = position;
		synchronized(this) {
			mDirtyFlags |= 1L;
		}
		this.notifyPropertyChanged(19);
		super.requestRebind();
	}
	@Override
	public void setCount(final int count) {
		this.count = count;
		synchronized(this) {
			mDirtyFlags |= 4L;
		}
		this.notifyPropertyChanged(22);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		// Each field is read once into a local, and the rest of the pass works from those copies.
		int position = this.position;
		HowItWorksModel model = this.model;
		int count = this.count;
		int lineVisibility = 0;
		int stepLineBottomVisibility = 0;

		if ((dirtyFlags & 13L) != 0) {
				boolean notLastPosition = true;
				// The bottom line hides only for the first step: position 0 gives GONE, any other
				// position gives VISIBLE.
				if ((dirtyFlags & 9L) != 0) {
					// read position != 0
					boolean positionNotZero = position != 0;
					// The ORed bits in the local copy only record the branch taken; nothing reads
					// them later.
					if ((dirtyFlags & 9L) != 0) {
						if(positionNotZero) {
							dirtyFlags |= 32L;
						}
						else {
							dirtyFlags |= 16L;
						}
					}
					// read position != 0 ? View.VISIBLE : View.GONE
					stepLineBottomVisibility = ((positionNotZero) ? (View.VISIBLE) : (View.GONE));
				}

				// read position == count - 1
				if (position == count - 1) {
					// Example with count 3: position 2 is last, so the top, start and end lines
					// become GONE. Positions 0 and 1 keep the default 0, which is View.VISIBLE.
					// With count 0, count - 1 is -1 and no position matches, so all three lines
					// stay visible.
					notLastPosition = false;
				}
				if ((dirtyFlags & 13L) != 0) {
					if(notLastPosition) {
						dirtyFlags |= 128L;
					}
					else {
						dirtyFlags |= 64L;
					}
				}
				// read position == count - 1 ? View.GONE : View.VISIBLE
				if (!notLastPosition) {
					lineVisibility = View.GONE;
				}
		}

		java.lang.String modelSubTitle = null;
		java.lang.String modelImage = null;
		java.lang.String modelTitle = null;
		// A null model leaves title, subtitle and image null, and those nulls are passed straight
		// to the text and image calls.
		if ((dirtyFlags & 10L) != 0 && model != null) {
				// read model.sub_title
				modelSubTitle = model.getSub_title();
				// read model.image
				modelImage = model.getImage();
				// read model.title
				modelTitle = model.getTitle();
		}

		// The top, start and end lines always share one visibility value.
		if ((dirtyFlags & 13L) != 0) {
			this.stepLineTop.setVisibility(lineVisibility);
			this.stepLineStart.setVisibility(lineVisibility);
			this.stepLineEnd.setVisibility(lineVisibility);
		}
		if ((dirtyFlags & 10L) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTitle);
			BindingAdaptersKt.loadImageUrl(this.imageView, modelImage);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, modelSubTitle);
		}
		if ((dirtyFlags & 9L) != 0) {
			this.stepLineBottom.setVisibility(stepLineBottomVisibility);
		}
	}

}
