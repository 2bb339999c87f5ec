/*
 * Holds typed references to the views of the item_get_alerts layout, plus three bindable
 * variables: an alert item, a counter state and a note click handler. It also inflates that layout
 * through the data binding runtime. The static inflate methods are the entry point. The
 * three-argument form forwards to the four-argument form with the default binding component, and
 * that form calls inflateInternal and casts the result to this type. The constructor passes the
 * component, root and local field count to ViewDataBinding, then stores the views it is handed.
 */
package app.databinding;

import com.selrezo.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.material.textview.MaterialTextView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

/**
 * Abstract, so a concrete subclass supplies the constructor arguments and any binding logic. Every
 * view field is final and assigned only in the constructor.
 */
public abstract class AlertItemBinding2 extends androidx.databinding.ViewDataBinding {
    public final android.view.View alertButton;
    public final android.view.View alertCard;
    public final android.widget.ImageView alertIcon;
    public final android.widget.ImageView bannerImage;
    public final android.widget.TextView localitiesText;
    public final android.widget.TextView localityText;

    public final MaterialTextView titleText;
    public final CardView cardView;
    public final AppCompatImageView leftIcon;
    public final AppCompatImageView rightIcon;
    public final MaterialTextView subtitleText;
    public final AppCompatButton actionButton;
    public final MaterialTextView priceText;
    public final MaterialTextView dateText;
    /**
     * Nothing in this class reads or assigns these bound variables, so only a subclass can fill
     * them.
     */
    protected PropertyListItemSealed.GetAlertsItem mAlertItem;
    protected Counted mAlertsState;
    protected NoteActionListener mClickHandler;

    /**
     * The parameter order differs from the field order: the titleText group comes before the
     * alertButton group. A subclass must follow this signature, not the field list, because
     * swapping two parameters of the same type still compiles but stores the wrong view.
     */
    protected AlertItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialTextView titleText, CardView cardView, AppCompatImageView leftIcon
        , AppCompatImageView rightIcon, MaterialTextView subtitleText, AppCompatButton actionButton
        , MaterialTextView priceText, MaterialTextView dateText, android.view.View alertButton, android.view.View alertCard, android.widget.ImageView alertIcon, android.widget.ImageView bannerImage, android.widget.TextView localitiesText, android.widget.TextView localityText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alertButton = alertButton;
        this.alertCard = alertCard;
        this.alertIcon = alertIcon;
        this.bannerImage = bannerImage;
        this.localitiesText = localitiesText;
        this.localityText = localityText;
        this.titleText = titleText;
        this.cardView = cardView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.priceText = priceText;
        this.dateText = dateText;
    }

    public static AlertItemBinding2 inflate(
    LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }


    /**
     * Passes the item_get_alerts layout id and the given component to inflateInternal. The cast
     * relies on the runtime returning a binding of this class for that layout.
     */
    @Deprecated
    public static AlertItemBinding2 inflate(
    LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (AlertItemBinding2)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_get_alerts, root, attachToRoot, component);
    }
}
