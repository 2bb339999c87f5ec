/*
 * Abstract data-binding base for a home grid item layout. The constructor hands the component,
 * root view and observed-field count to ViewDataBinding and keeps nine view references as public
 * final fields. It also declares four protected variable slots: a position, a click handler and
 * two item models. Nothing in this class assigns those slots.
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
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public abstract class AbstractHomeGridItemBinding4 extends ViewDataBinding {
    
    public final AppCompatTextView quickLinkText;
    public final Barrier barrier;
    public final ImageView iconImage;
    public final LottieAnimationView lottieView;
    public final ConstraintLayout contentLayout;
    public final ImageView newTextIcon;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final View dividerView;
    /**
     * These slots start null, the Java default, because this class neither reads nor writes them.
     */
    protected Integer position;
    protected GridItemClickListener clickHandler;
    protected HomeScreenGridItemV2 gridItemV2;
    protected HomeGridItem gridItem;
    
    /**
     * The views are stored as passed and are not checked, so a null argument leaves its field
     * null.
     */
    protected AbstractHomeGridItemBinding4(final Object bindingComponent, final View view, final int localFieldCount, final AppCompatTextView quickLinkText, final Barrier barrier, final ImageView iconImage, final LottieAnimationView lottieView, final ConstraintLayout contentLayout, final ImageView newTextIcon, final AppCompatTextView titleText, final AppCompatTextView subtitleText, final View dividerView) {
        super(bindingComponent, view, localFieldCount);
        this.quickLinkText = quickLinkText;
        this.barrier = barrier;
        this.iconImage = iconImage;
        this.lottieView = lottieView;
        this.contentLayout = contentLayout;
        this.newTextIcon = newTextIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dividerView = dividerView;
    }
}
