/*
 * Abstract data-binding base for a grid cell that shows only a Lottie animation. It keeps that
 * view's reference plus protected slots for a grid item and its click handler, which a subclass
 * fills.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;

import callbacks2.GridItemClickListener;

public abstract class LottieGridItemBinding extends ViewDataBinding {

    @NonNull
    public final LottieAnimationView lottieView;

    protected HomeGridItem homeGridItem;

    protected GridItemClickListener itemHandler;

    protected LottieGridItemBinding(@Nullable Object bindingComponent, @NonNull View root,
                                    int localFieldCount, @NonNull LottieAnimationView lottieView) {
        super(bindingComponent, root, localFieldCount);
        this.lottieView = lottieView;
    }

}
