/*
 * Holds the image, Lottie and title views, plus the item, click-handler and V2-item variables, for
 * a grid item binding. A subclass supplies the views through the constructor and fills the
 * variables through its setters.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public abstract class HomeGridItemBinding6 extends ViewDataBinding {

    protected HomeGridItemBinding6(Object component, View root, int localFieldCount
        , ImageView imageView, LottieAnimationView lottieView, TextView titleView) {
        super(component, root, localFieldCount);
        this.imageView = imageView;
        this.lottieView = lottieView;
        this.titleView = titleView;
    }

    public final ImageView imageView;

    public final LottieAnimationView lottieView;

    public final TextView titleView;

    /**
     * Read by the subclass both when binding and when a tap is reported.
     */
    protected HomeGridItem mItem;

    protected GridItemClickListener mClickHandler;

    protected HomeScreenGridItemV2 mItemV2;
}
