/*
 * Abstract data-binding base that keeps a public reference to one ComposeView, supplied by a
 * subclass after it maps the layout's views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

public abstract class ComposeViewBinding extends ViewDataBinding {

    @NonNull
    public final ComposeView composeView;

    /**
     * localFieldCount goes to ViewDataBinding unchanged; ComposeContainerBinding2 passes 0.
     */
    protected ComposeViewBinding(@Nullable Object bindingComponent, @NonNull View root,
                                 int localFieldCount, @NonNull ComposeView composeView) {
        super(bindingComponent, root, localFieldCount);
        this.composeView = composeView;
    }
}
