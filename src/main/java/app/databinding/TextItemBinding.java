/*
 * Abstract data binding for a layout with one MaterialTextView and a bindable text string, which a
 * subclass stores in text and applies through setText.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

public abstract class TextItemBinding extends ViewDataBinding {

  public final MaterialTextView textView;

  protected String text;

  protected TextItemBinding(Object component, View root, int localFieldCount,
      MaterialTextView textView) {
    super(component, root, localFieldCount);
    this.textView = textView;
  }

  public abstract void setText(String text);
}
