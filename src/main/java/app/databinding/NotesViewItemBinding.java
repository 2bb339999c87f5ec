/*
 * Holds a checkbox, an icon and an editable task name for one note item. It also has three
 * protected variables: the NoteTaskData item plus a Counted and a NoteActionListener. Being
 * abstract, it only assigns the views, so a subclass must set the variables and bind them.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.features.listingPage.models.NoteTaskData;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

public abstract class NotesViewItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final EditText taskName;

  /**
   * Stays null until a subclass or setter assigns it; the constructor never sets the three
   * variables.
   */
  protected NoteTaskData noteTask;

  protected Counted noteActionHandler;

  protected NoteActionListener noteViewModel;

  protected NotesViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox checkBox, ImageView iconView, EditText taskName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.iconView = iconView;
    this.taskName = taskName;
  }
}
