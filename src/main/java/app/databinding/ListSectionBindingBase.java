/*
 * Base binding for the list-section layout, holding the recycler view, title text view and list
 * container as non-null final fields, plus the title variable. setTitle is abstract so that
 * callers can set the title through this type. The subclass stores the title, marks it dirty and
 * schedules the rebind that copies it into titleView.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;

public abstract class ListSectionBindingBase extends ViewDataBinding {
  @NonNull
  public final EpoxyRecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final FrameLayout listContainer;

  protected String title;

  protected ListSectionBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      EpoxyRecyclerView recyclerView, AppCompatTextView titleView, FrameLayout listContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titleView = titleView;
    this.listContainer = listContainer;
  }

  public abstract void setTitle(@Nullable String title);
}
