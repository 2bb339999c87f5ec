/*
 * Declares an abstract data-binding base for a home grid item. It holds two barriers, an image, a
 * Lottie view and two text views, plus three protected variable fields that a concrete subclass
 * assigns and binds.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public abstract class HomeGridItemBinding8 extends ViewDataBinding {

    @NonNull
    public final Barrier barrierTop;
    @NonNull
    public final Barrier barrierBottom;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;

    protected HomeGridItemBinding8(
            Object bindingComponent,
            View root,
            int localFieldCount,
            Barrier barrierTop,
            Barrier barrierBottom,
            ImageView icon,
            LottieAnimationView lottieView,
            TextView titleText,
            TextView subtitleText
    ) {
        // localFieldCount is passed straight to ViewDataBinding, which uses it as the number of
        // observable fields to track.
        super(bindingComponent, root, localFieldCount);

        this.barrierTop = barrierTop;
        this.barrierBottom = barrierBottom;
        this.icon = icon;
        this.lottieView = lottieView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * These fields are declared after the constructor but still start null until a subclass sets
     * them. This class reads none of them.
     */
    protected HomeGridItem homeGridItem;
    protected GridItemClickListener listener;
    protected HomeScreenGridItemV2 homeGridItemV2;
}
