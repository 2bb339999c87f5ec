/*
 * Abstract binding for a grid item laid out with a barrier, an icon image, a Lottie view and a
 * heading text, plus one bound HomeScreenGridItemV2 variable. The constructor stores the views a
 * subclass passes in; the subclass maps them from the layout and sets item through its setter.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeScreenGridItemV2;

public abstract class HomeScreenGridItemBinding4 extends ViewDataBinding {

    public final Barrier barrier;
    public final AppCompatImageView iconImage;
    public final LottieAnimationView lottieView;
    public final TextView headingText;
    /**
     * Null until the subclass setter stores it.
     */
    protected HomeScreenGridItemV2 item;

    protected HomeScreenGridItemBinding4(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier, AppCompatImageView iconImage,
            LottieAnimationView lottieView, TextView headingText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.iconImage = iconImage;
        this.lottieView = lottieView;
        this.headingText = headingText;
    }
}
