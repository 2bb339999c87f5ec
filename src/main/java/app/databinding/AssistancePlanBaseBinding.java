/*
 * Declares the abstract data-binding base for an assistance-plan card. It holds final references
 * to the card's views, each set once in the constructor. It also holds nullable variables for ad
 * data, card state, action listener and saved state, which a subclass fills and reads when it
 * binds. How a saved Bundle is taken in is left to each subclass through restoreState.
 */
package app.databinding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public abstract class AssistancePlanBaseBinding extends ViewDataBinding {

    @NonNull
    public final CardView rootCard;

    public final Button actionButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final Guideline guideline;
    @NonNull
    public final AppCompatImageView firstIcon;
    @NonNull
    public final AppCompatImageView secondIcon;
    @NonNull
    public final AppCompatImageView thirdIcon;
    @NonNull
    public final AppCompatImageView fourthIcon;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final TextView footerView;

    // Ad plan
    @Nullable
    protected PropertyListItemSealed.AssistancePlanAdData assistancePlanAdData;
    @Nullable
    protected Counted cardState;
    @Nullable
    protected NoteActionListener actionListener;
    // saved state bundle
    @Nullable
    protected Bundle savedState;


    /**
     * localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it.
     * Each view argument is stored as passed, so the argument order must match the field each view
     * belongs to.
     */
    protected AssistancePlanBaseBinding(Object bindingComponent, View root, int localFieldCount
            , CardView rootCard, Button actionButton, ConstraintLayout contentLayout
            , Guideline guideline, AppCompatImageView firstIcon, AppCompatImageView secondIcon
            , AppCompatImageView thirdIcon, AppCompatImageView fourthIcon
            , ImageView imageView, TextView titleView
            , TextView subtitleView, TextView descriptionView
            , TextView footerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootCard = rootCard;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.guideline = guideline;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.imageView = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.descriptionView = descriptionView;
        this.footerView = footerView;
    }

    /**
     * Each concrete binding decides what to do with the Bundle. Null is accepted, as the
     * annotation shows.
     */
    public abstract void restoreState(@Nullable Bundle savedState);

}
