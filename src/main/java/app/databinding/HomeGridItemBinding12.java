/*
 * Abstract data-binding base for a grid cell. It holds public references to the cell's icon,
 * Lottie animation and two text views, plus protected slots for the grid item, banner data and
 * click handler that a subclass fills through its setters.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.ImageBannerData;

import callbacks2.GridItemClickListener;

public abstract class HomeGridItemBinding12 extends ViewDataBinding {

    protected HomeGridItem homeGridItem;

    protected ImageBannerData imageBannerData;

    protected GridItemClickListener itemHandler;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final LottieAnimationView lottieView;

    @NonNull
    public final TextView subTitleView;

    @NonNull
    public final TextView titleView;

    /**
     * Views arrive in the order icon, Lottie, subtitle, title. HomeGridItemBindingImpl4 passes
     * bindings[4], [5], [3] and [2] in that order.
     */
    protected HomeGridItemBinding12(@Nullable Object bindingComponent, @NonNull View root,
                                    int localFieldCount, @NonNull ImageView iconView, @NonNull LottieAnimationView lottieView,
                                    @NonNull TextView subTitleView, @NonNull TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.lottieView = lottieView;
        this.subTitleView = subTitleView;
        this.titleView = titleView;
    }

}
