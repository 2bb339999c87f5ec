/*
 * Holds typed references to every view of one home grid item layout, plus two bound variables, an
 * item and a click listener. The constructor receives each view already located by the data
 * binding runtime and forwards the component, root view and index to ViewDataBinding. It then
 * stores every view in a final field, so the references never change after construction.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

/**
 * Abstract: instances come only from a subclass that supplies the located views through the
 * protected constructor.
 */
public abstract class HomeGridItemBinding3 extends ViewDataBinding {

    /**
     * Bound grid item model; protected, so only this class, its subclasses and the package can
     * assign it.
     */
    protected HomeScreenGridItemV2 mItem;

    /**
     * Holds the GridItemClickListener bound to this item, with the same protected access as mItem.
     */
    protected GridItemClickListener mViewModel;

    public final ConstraintLayout badgeContainer;

    public final ConstraintLayout badgeRoot;

    /**
     * Guidelines are non-drawing ConstraintLayout helpers; exposing them lets callers move the
     * constraints that depend on them.
     */
    public final Guideline startGuide;

    public final Guideline endGuide;

    /**
     * Twelve icon views, firstIcon through twelfthIcon, each set once by the constructor.
     */
    public final AppCompatImageView firstIcon;

    public final AppCompatImageView secondIcon;

    public final AppCompatImageView thirdIcon;

    public final AppCompatImageView fourthIcon;

    public final AppCompatImageView fifthIcon;

    public final AppCompatImageView sixthIcon;

    public final AppCompatImageView seventhIcon;

    public final AppCompatImageView eighthIcon;

    public final AppCompatImageView ninthIcon;

    public final AppCompatImageView tenthIcon;

    public final AppCompatImageView eleventhIcon;

    public final AppCompatImageView twelfthIcon;

    public final ConstraintLayout contentLayout;

    public final ConstraintLayout rootLayout;

    /**
     * Eight text labels follow: firstLabel through seventhLabel, then lastLabel.
     */
    public final AppCompatTextView firstLabel;

    public final AppCompatTextView secondLabel;

    public final AppCompatTextView thirdLabel;

    public final AppCompatTextView fourthLabel;

    public final AppCompatTextView fifthLabel;

    public final AppCompatTextView sixthLabel;

    public final AppCompatTextView seventhLabel;

    public final AppCompatTextView lastLabel;

    /**
     * Views are matched to fields purely by argument position, and most neighbours share a type. A
     * caller that swaps two icons or two labels still compiles but binds the wrong view.
     */
    protected HomeGridItemBinding3(Object component, View view, int index, ConstraintLayout badgeContainer,
            ConstraintLayout badgeRoot, Guideline startGuide, Guideline endGuide, AppCompatImageView firstIcon,
            AppCompatImageView secondIcon, AppCompatImageView thirdIcon, AppCompatImageView fourthIcon,
            AppCompatImageView fifthIcon, AppCompatImageView sixthIcon, AppCompatImageView seventhIcon,
            AppCompatImageView eighthIcon, AppCompatImageView ninthIcon, AppCompatImageView tenthIcon,
            AppCompatImageView eleventhIcon, AppCompatImageView twelfthIcon, ConstraintLayout contentLayout,
            ConstraintLayout rootLayout, AppCompatTextView firstLabel, AppCompatTextView secondLabel,
            AppCompatTextView thirdLabel, AppCompatTextView fourthLabel, AppCompatTextView fifthLabel,
            AppCompatTextView sixthLabel, AppCompatTextView seventhLabel, AppCompatTextView lastLabel) {
        // Java requires the super call first, so the base binding receives the component, root
        // view and index before any view field is assigned.
        super(component, view, index);
        this.badgeContainer = badgeContainer;
        this.badgeRoot = badgeRoot;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.seventhIcon = seventhIcon;
        this.eighthIcon = eighthIcon;
        this.ninthIcon = ninthIcon;
        this.tenthIcon = tenthIcon;
        this.eleventhIcon = eleventhIcon;
        this.twelfthIcon = twelfthIcon;
        this.contentLayout = contentLayout;
        this.rootLayout = rootLayout;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.sixthLabel = sixthLabel;
        this.seventhLabel = seventhLabel;
        this.lastLabel = lastLabel;
    }

}
