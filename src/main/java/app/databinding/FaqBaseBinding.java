/*
 * Abstract data binding for the FAQ item layout: it exposes the item's four views and three
 * bindable variables, a Faq, a click listener and the item's position. Concrete subclasses
 * implement the three setters, and the getters here return the fields those setters write.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.binding.views.ItemClickListener;

import com.selrezo.app.R;
import com.selrezo.app.models.planPageModels.Faq;

public abstract class FaqBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView answerText;

  @NonNull
  public final View topDivider;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final TextView questionText;

  @Bindable
  protected Faq faq;

  @Bindable
  protected ItemClickListener viewModel;

  /**
   * An int, so it reads 0 until setPosition is called.
   */
  @Bindable
  protected int position;

  protected FaqBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView answerText, View topDivider, ImageView expandIcon, TextView questionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerText = answerText;
    this.topDivider = topDivider;
    this.expandIcon = expandIcon;
    this.questionText = questionText;
  }

  public abstract void setFaq(@Nullable Faq faq);

  @Nullable
  public Faq getFaq() {
    return faq;
  }

  public abstract void setViewModel(@Nullable ItemClickListener viewModel);

  @Nullable
  public ItemClickListener getViewModel() {
    return viewModel;
  }

  public abstract void setPosition(int position);

  public int getPosition() {
    return position;
  }

  @NonNull
  public static FaqBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FaqBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.faq_item and returns the binding tied to that layout,
    // typed here as FaqBaseBinding; with attachToRoot false the caller adds the root view itself.
    return ViewDataBinding.<FaqBaseBinding>inflateInternal(inflater, R.layout.faq_item, root, attachToRoot, component);
  }
}
