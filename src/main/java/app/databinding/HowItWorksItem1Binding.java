/*
 * Abstract binding for a numbered how-it-works step. It holds the step's title, subtitle, image
 * and four connector lines, plus the model, position and count that a concrete binding's setters
 * store and turn into text and line visibility. The static inflate methods inflate
 * how_it_works_item_1 through the data binding library and return it as this type; the
 * three-argument version uses the default binding component.
 */
package app.databinding;

import com.selrezo.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.planPageModels.HowItWorksModel;

public abstract class HowItWorksItem1Binding extends ViewDataBinding {

	/**
	 * Connector lines around the step; the concrete binding shows or hides them based on position
	 * and count.
	 */
	@NonNull
	public final View stepLineTop;

	@NonNull
	public final TextView titleView;

	@NonNull
	public final ImageView imageView;

	@NonNull
	public final TextView subtitleView;

	@NonNull
	public final View stepLineBottom;

	@NonNull
	public final View stepLineStart;

	@NonNull
	public final View stepLineEnd;

	protected HowItWorksModel model;

	/**
	 * Zero-based index of this step among count steps.
	 */
	protected int position;

	protected int count;

	protected HowItWorksItem1Binding(final Object bindingComponent, final View root, final int localFieldCount
		, final View stepLineTop
		, final TextView titleView
		, final ImageView imageView
		, final TextView subtitleView
		, final View stepLineBottom
		, final View stepLineStart
		, final View stepLineEnd
	) {
		super(bindingComponent, root, localFieldCount);
		this.stepLineTop = stepLineTop;
		this.titleView = titleView;
		this.imageView = imageView;
		this.subtitleView = subtitleView;
		this.stepLineBottom = stepLineBottom;
		this.stepLineStart = stepLineStart;
		this.stepLineEnd = stepLineEnd;
	}

	public abstract void setModel(@Nullable final HowItWorksModel model);

	public abstract void setPosition(final int position);

	public abstract void setCount(final int count);

	/**
	 * Delegates to the four-argument overload with DataBindingUtil's default component. When
	 * attachToRoot is true, the inflated view is added to root, as with LayoutInflater.
	 */
	@NonNull
	public static HowItWorksItem1Binding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	@Deprecated
	public static HowItWorksItem1Binding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object bindingComponent) {
		// The cast assumes this layout id produces a HowItWorksItem1Binding. Any other layout would
		// throw ClassCastException.
		return (HowItWorksItem1Binding) ViewDataBinding.inflateInternal(inflater, R.layout.how_it_works_item_1, root, attachToRoot, bindingComponent);
	}

}
