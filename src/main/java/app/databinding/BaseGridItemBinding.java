/*
 * Abstract data-binding base for a grid tile layout. It holds the two icons and two text views
 * that a concrete binding passes in through this constructor, plus the grid item that subclasses
 * read when they push values into those views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeScreenGridItemV2;

public abstract class BaseGridItemBinding extends ViewDataBinding {

	@NonNull
	public final ImageView leftIcon;

	@NonNull
	public final ImageView rightIcon;

	@NonNull
	public final TextView titleView;

	@NonNull
	public final TextView subtitleView;

	/**
	 * Item shown by the tile; a subclass setter assigns it, and that subclass's binding pass reads
	 * it.
	 */
	protected HomeScreenGridItemV2 item;

	protected BaseGridItemBinding(final Object bindingComponent, final View root, final int localFieldCount
		, final ImageView leftIcon
		, final ImageView rightIcon
		, final TextView titleView
		, final TextView subtitleView
	) {
		super(bindingComponent, root, localFieldCount);
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		this.titleView = titleView;
		this.subtitleView = subtitleView;
	}

}
