/*
 * Concrete binding for a property media card that shows a media item, shows an extra image only
 * for videos, and reports taps on the thumbnail and on that image as separate events. Each setter
 * stores its value, ORs one bit into mDirtyFlags under the instance lock (0x1 media item, 0x2
 * presenter, 0x4 action handler), notifies observers and requests a rebind. executeBindings
 * consumes the bits. Only a media-item change or a full invalidation (mask 0x9) changes
 * visibility; the presenter and handler are read at click time.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.enums.ListingCardEvent;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew;

@SuppressWarnings({"generated"})
public class PropertyMediaBindingImpl extends PropertyMediaItemBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    // The single id-only view, mapped to slot 3 of the bindings array.
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131365728, 3);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    // All bits are set until the constructor's invalidateAll assigns 0x8.
    private long mDirtyFlags = -1L;
    // mapBindings returns four slots, indices 0 to 3, which the private constructor casts in the
    // superclass's parameter order.
    public PropertyMediaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PropertyMediaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            );
        // Clears the tags that mapBindings used, so those tags are free for other code.
        this.imageView.setTag(null);
        this.cardView.setTag(null);
        this.thumbnailView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.selrezo.app.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8 falls in both the 0x9 visibility mask and the 0x8
                // listener mask, so the next pass updates everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never requests a rebind.
        return false;
    }

    // Unknown ids return false, which tells the caller that this layout does not declare that
    // variable.
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setMediaItem((com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew) variable);
        }
        else if (20 == variableId) {
            setPresenter((app.listing.handlers.Counted) variable);
        }
        else if (2 == variableId) {
            setActionHandler((app.listing.handlers.NoteActionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMediaItem(@Nullable com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew MediaItem) {
        this.mMediaItem = MediaItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public void setPresenter(@Nullable app.listing.handlers.Counted Presenter) {
        // The presenter is stored in mActionSource, which the click handler reads.
        this.mActionSource = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setActionHandler(@Nullable app.listing.handlers.NoteActionListener ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Source id 1 comes from the thumbnail and sends MediaClicked; id 2 comes from imageView
        // and sends OpenVideo. Either event is dropped while the handler or presenter is null, and
        // a null media item is passed through.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                PropertyMediaItemNew mediaItem = this.mMediaItem;
                Counted presenter = this.mActionSource;
                NoteActionListener actionHandler = this.mActionHandler;
                if (actionHandler != null && presenter != null) {
                    actionHandler.onUiAction(presenter.getCount(), ListingCardEvent.MediaClicked, mediaItem);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                PropertyMediaItemNew mediaItem = this.mMediaItem;
                Counted presenter = this.mActionSource;
                NoteActionListener actionHandler = this.mActionHandler;
                if (actionHandler != null && presenter != null) {
                    actionHandler.onUiAction(presenter.getCount(), ListingCardEvent.OpenVideo, mediaItem);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear happen under the lock, so a setter running during this pass
            // re-marks its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew mediaItem = this.mMediaItem;
        boolean mediaItemIsVideo = false;
        int mediaItemIsVideoViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x9L) != 0) {

                // A null media item counts as not a video, so imageView ends up hidden.
                if (mediaItem != null) {
                    // read mediaItem.isVideo()
                    mediaItemIsVideo = mediaItem.isVideo();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(mediaItemIsVideo) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read mediaItem.isVideo() ? View.VISIBLE : View.GONE
                mediaItemIsVideoViewVISIBLEViewGONE = ((mediaItemIsVideo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // For example, a video item makes imageView VISIBLE, while an image item or a null
            // item makes it GONE.
            this.imageView.setVisibility(mediaItemIsVideoViewVISIBLEViewGONE);
        }
        // Listeners are attached only on a full invalidation, so they are set once after
        // construction. The callbacks read the current fields at click time.
        if ((dirtyFlags & 0x8L) != 0) {
            this.imageView.setOnClickListener(mCallback2);
            this.thumbnailView.setOnClickListener(mCallback1);
        }
    }
}
