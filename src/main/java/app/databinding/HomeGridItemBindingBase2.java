/*
 * Declares the view references and bindable variables shared by the home grid item binding, and
 * leaves the binding logic to a subclass. Each view arrives through the constructor. clickHandler
 * and homeGridItem are protected so the subclass's setters and click callbacks can write and read
 * them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;

public abstract class HomeGridItemBindingBase2 extends ViewDataBinding {
    public final Barrier bottomBarrier;
    public final ImageView leftIcon;
    public final ConstraintLayout leftContainer;
    public final ConstraintLayout leftTinted;
    public final AppCompatTextView leftTitle;
    public final LottieAnimationView leftLottie;
    public final ImageView rightIcon;
    public final ConstraintLayout rightContainer;
    public final ConstraintLayout rightTinted;
    public final AppCompatTextView rightTitle;
    public final LottieAnimationView rightLottie;
    public final AppCompatTextView subtitleText;
    public final Barrier topBarrier;
    /**
     * Null until set; while it is null, the subclass's click callback does nothing.
     */
    protected callbacks2.GridItemClickListener clickHandler;
    protected HomeGridItem homeGridItem;


    /**
     * Parameters come in a different order from the field declarations, starting with the two
     * barriers and then pairing left and right views. A subclass must pass them in exactly this
     * order: several share a type, so a swap would still compile and silently bind the wrong view.
     */
    protected HomeGridItemBindingBase2(Object bindingComponent, View root, int localFieldCount, Barrier topBarrier, Barrier bottomBarrier, ImageView leftIcon, ImageView rightIcon, ConstraintLayout leftContainer, ConstraintLayout rightContainer, LottieAnimationView leftLottie, LottieAnimationView rightLottie, ConstraintLayout leftTinted, ConstraintLayout rightTinted, AppCompatTextView leftTitle, AppCompatTextView rightTitle, AppCompatTextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.topBarrier = topBarrier;
        this.bottomBarrier = bottomBarrier;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
        this.leftLottie = leftLottie;
        this.rightLottie = rightLottie;
        this.leftTinted = leftTinted;
        this.rightTinted = rightTinted;
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        this.subtitleText = subtitleText;
    }
}
