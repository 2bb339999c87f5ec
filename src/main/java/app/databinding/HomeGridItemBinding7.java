/*
 * Abstract data-binding base for a home-grid item with an icon, a Lottie animation view and a
 * label, plus nullable slots for two grid-item models and a click listener that a concrete
 * subclass fills and binds.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings({"generated"})
public abstract class HomeGridItemBinding7 extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView animation;

    @Nullable
    protected com.selrezo.app.models.HomeScreenGridItemV2 mGridItemV2;
    @Nullable
    protected com.selrezo.app.models.HomeGridItem mGridItem;
    @NonNull
    public final android.widget.ImageView icon;
    @Nullable
    protected callbacks2.GridItemClickListener mGridActions;
    @NonNull
    public final android.widget.TextView label;

    // Views are passed by position, so a subclass must supply them in this icon, animation, label
    // order.
    protected HomeGridItemBinding7(Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , android.widget.ImageView icon, com.airbnb.lottie.LottieAnimationView animation
        , android.widget.TextView label
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.animation = animation;
        this.label = label;
    }
}
