/*
 * Binds a NoteSuggestionData to a message text and an icon inside a ConstraintLayout row, and dims
 * the row and rotates the icon when the suggestion is disabled. Only setNoteSuggestion sets a
 * dirty bit and requests a rebind. The listener and presenter setters just store values in fields
 * inherited from SuggestionViewItemBinding, and executeBindings() reads only the suggestion.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.selrezo.app.features.listingPage.models.NoteSuggestionData;

public class NoteSuggestionBinding2 extends SuggestionViewItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  // views
  private final ConstraintLayout mboundView0;

  /**
   * Starts with every bit set, so the first executeBindings() pass includes the suggestion bit and binds it.
   */
  private long mDirtyFlags = -1L;

  public NoteSuggestionBinding2(final DataBindingComponent bindingComponent,
      final View root) {
    // The array has three slots: slot 0 is the root, slot 1 the message view and slot 2 the icon.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds))
       ;
  }
  private NoteSuggestionBinding2(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (TextView) bindings[1]
        );
    this.iconView.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.messageView.setTag(null);
    setRootTag(root);
    // invalidateAll() sets the flags to 0x8 and requests the first rebind, so the first pass
    // writes every view.
    invalidateAll();
  }

  // variable ids: 25 = note suggestion, 20 = presenter, 2 = listener
  @Override
  public boolean setVariable(int variableId, Object value) {
    boolean variableSet = true;
    if (25 == variableId) {
      setNoteSuggestion((NoteSuggestionData) value);
    } else if (20 == variableId) {
      setPresenter((Counted) value);
    } else if (2 == variableId) {
      setListener((NoteActionListener) value);
    } else {
      variableSet = false;
    }
    return variableSet;
  }
    /**
     * Neither this setter nor setPresenter sets a bit or requests a rebind, so changing either one
     * alone leaves the views as they are.
     */
    public void setListener(NoteActionListener Listener) {
      this.listener = Listener;
  }
    public void setPresenter(Counted Presenter) {
      this.presenter = Presenter;
  }
    public void setNoteSuggestion(NoteSuggestionData NoteSuggestion) {
      this.suggestion = NoteSuggestion;
      synchronized(this) {
        // Bit 0x1 marks the suggestion. executeBindings() writes views only under mask 0x9, which is this bit
        // plus the 0x8 bit that invalidateAll() sets.
        mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(25);
      super.requestRebind();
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
  public void invalidateAll() {
    synchronized(this) {
        this.mDirtyFlags = 8L;
    }
    requestRebind();
}

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int itemFieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    NoteSuggestionData noteSuggestion = this.suggestion;
    long noteSuggestionDirtyFlags = dirtyFlags & 0x9L;
    float iconViewRotation = 0.0f;
    String messageViewMessage = null;
    float mboundView0Alpha;

    if (noteSuggestionDirtyFlags != 0) {
      boolean noteSuggestionEnabled;
      // A null suggestion counts as disabled: the text becomes null, the row alpha 0.5 and the
      // icon rotation 45.
      if (noteSuggestion != null) {
        messageViewMessage = noteSuggestion.getContent();
        noteSuggestionEnabled = noteSuggestion.getEnabled();
      } else {
        noteSuggestionEnabled = false;
      }
      if (noteSuggestionDirtyFlags != 0) {
        // The 0xa0 or 0x50 bits only record which branch was taken. The writes below test mask 0x9
        // alone.
        dirtyFlags |= noteSuggestionEnabled ? 0xa0L : 0x50L;
      }
      // a disabled suggestion is dimmed and its icon turned by 45 degrees
      mboundView0Alpha = noteSuggestionEnabled ? 1.0f : 0.5f;
      // An enabled suggestion keeps iconViewRotation at its initial 0, so an icon that was turned
      // while disabled is turned back.
      if (!noteSuggestionEnabled) {
        iconViewRotation = 45.0f;
      }
    } else {
      mboundView0Alpha = 0.0f;
    }

    if ((dirtyFlags & 0x9L) != 0) {
      // Rotation and alpha are set only when the build SDK is 11 or higher. The text is set on
      // every pass that covers the suggestion.
      if (ViewDataBinding.getBuildSdkInt() >= 11) {
        this.iconView.setRotation(iconViewRotation);
        this.mboundView0.setAlpha(mboundView0Alpha);
      }
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageView, messageViewMessage);
    }
  }
}
