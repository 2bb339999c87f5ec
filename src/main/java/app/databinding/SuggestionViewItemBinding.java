/*
 * Abstract binding for a note suggestion row. It exposes an icon view and a message view, and
 * keeps the suggestion data, the counted presenter and the action listener as fields for a
 * subclass to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.models.NoteSuggestionData;

public abstract class SuggestionViewItemBinding extends ViewDataBinding {

	@NonNull
	public final ImageView iconView;

	@NonNull
	public final TextView messageView;

	protected NoteSuggestionData suggestion;

	protected Counted presenter;

	protected NoteActionListener listener;

	protected SuggestionViewItemBinding(final Object bindingComponent, final View root, final int localFieldCount
		, final ImageView iconView
		, final TextView messageView
	) {
		super(bindingComponent, root, localFieldCount);
		this.iconView = iconView;
		this.messageView = messageView;
	}

}
