/*
 * Declares an abstract data binding for a grid item layout. It holds final references to the
 * layout's constraint barriers, Lottie animation views, icons, card and layout containers and text
 * views, plus three bindable variables for the grid item, its click listener and its screen
 * details. The constructor is the only behaviour: it hands the binding component, root and local
 * field count to ViewDataBinding and stores each view it receives. No inflate helpers or variable
 * setters appear here, so creating and populating the binding falls to subclasses and the data
 * binding runtime.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.ScreenDetails;

import callbacks2.GridItemClickListener;

public abstract class HomeGridItemBinding14 extends androidx.databinding.ViewDataBinding {

    public final Barrier barrierTop;
    public final Barrier barrierBottom;
    public final Barrier barrierStart;
    public final Barrier barrierEnd;
    public final LottieAnimationView lottieLoader;
    public final ImageView iconLeft;
    public final AppCompatTextView subtitleFooter;
    public final ImageView iconCenter;
    public final ImageView iconRight;
    public final ImageView iconClose;
    public final AppCompatTextView subtitleItem;
    public final AppCompatTextView title;
    public final ConstraintLayout cardTop;
    public final ConstraintLayout cardMiddle;
    public final ConstraintLayout cardBottom;
    public final AppCompatTextView subtitle;
    public final ConstraintLayout cardFooter;
    public final ConstraintLayout cardExtra;
    public final LottieAnimationView lottieTop;
    public final LottieAnimationView lottieMiddle;
    public final LottieAnimationView lottieBottom;
    public final LottieAnimationView lottieFooter;
    public final ConstraintLayout layoutTop;
    public final ConstraintLayout layoutMiddle;
    public final ConstraintLayout layoutBottom;
    public final ConstraintLayout layoutFooter;
    public final TextView labelText;
    public final LottieAnimationView lottieBadge;
    public final AppCompatTextView captionText;
    public final AppCompatTextView descriptionText;
    /**
     * These three variables are protected and never assigned anywhere in this class, so only a
     * subclass can give them values.
     */
    protected HomeGridItem mGridItem;
    protected GridItemClickListener mGridHandler;
    protected ScreenDetails mScreenDetails;

    /**
     * Parameters arrive grouped by view kind rather than in field order: barriers, then the loader
     * animation, icons, cards, the other animations, layouts, and finally the text views. A
     * subclass must pass views in exactly this sequence. Swapping two views of the same type
     * compiles but binds the wrong view to the field.
     */
    protected HomeGridItemBinding14(Object _bindingComponent, View _root, int _localFieldCount
        , Barrier barrierTop, Barrier barrierBottom, Barrier barrierStart, Barrier barrierEnd
        , LottieAnimationView lottieLoader
        , ImageView iconLeft, ImageView iconCenter, ImageView iconRight, ImageView iconClose
        , ConstraintLayout cardTop, ConstraintLayout cardMiddle, ConstraintLayout cardBottom
        , ConstraintLayout cardFooter, ConstraintLayout cardExtra
        , LottieAnimationView lottieTop, LottieAnimationView lottieMiddle
        , LottieAnimationView lottieBottom, LottieAnimationView lottieFooter
        , ConstraintLayout layoutTop, ConstraintLayout layoutMiddle, ConstraintLayout layoutBottom
        , ConstraintLayout layoutFooter, TextView labelText, LottieAnimationView lottieBadge
        , AppCompatTextView subtitleItem, AppCompatTextView title, AppCompatTextView subtitle
        , AppCompatTextView subtitleFooter, AppCompatTextView captionText
        , AppCompatTextView descriptionText) {
        // _localFieldCount sizes the runtime's table of observed fields. The assignments after
        // this call only copy view references into the final fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.barrierTop = barrierTop;
        this.barrierBottom = barrierBottom;
        this.barrierStart = barrierStart;
        this.barrierEnd = barrierEnd;
        this.lottieLoader = lottieLoader;
        this.iconLeft = iconLeft;
        this.iconCenter = iconCenter;
        this.iconRight = iconRight;
        this.iconClose = iconClose;
        this.cardTop = cardTop;
        this.cardMiddle = cardMiddle;
        this.cardBottom = cardBottom;
        this.cardFooter = cardFooter;
        this.cardExtra = cardExtra;
        this.lottieTop = lottieTop;
        this.lottieMiddle = lottieMiddle;
        this.lottieBottom = lottieBottom;
        this.lottieFooter = lottieFooter;
        this.layoutTop = layoutTop;
        this.layoutMiddle = layoutMiddle;
        this.layoutBottom = layoutBottom;
        this.layoutFooter = layoutFooter;
        this.labelText = labelText;
        this.lottieBadge = lottieBadge;
        this.subtitleItem = subtitleItem;
        this.title = title;
        this.subtitle = subtitle;
        this.subtitleFooter = subtitleFooter;
        this.captionText = captionText;
        this.descriptionText = descriptionText;
    }
}
