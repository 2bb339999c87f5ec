/*
 * Concrete binding for the R.layout.demo form. It finds each view through mapBindings and hands
 * the views to PropertyFormBinding in positional order. It has no binding variables or
 * expressions, so executeBindings only clears the dirty mask and writes no view. mDirtyFlags
 * starts at -1 and invalidateAll sets it to 0x1. hasPendingBindings then reports true until the
 * first executeBindings resets the mask to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.google.android.material.chip.ChipGroup;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.R;
import com.selrezo.app.utilities.SvgRatingBar;

public class PropertyFormBindingImpl extends PropertyFormBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Assigns each view id a slot from 1 to 48 in the mapBindings array; slot 0 is the root, found
   * from its binding tag. For example, R.id.note_button maps to 44, and bindings[44] is passed as
   * addIcon, cast to ImageView.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btn_add_action, 1);
    sViewsWithIds.put(R.id.subtitle_text, 2);
    sViewsWithIds.put(R.id.btn_decrement, 3);
    sViewsWithIds.put(R.id.btn_edit_action, 4);
    sViewsWithIds.put(R.id.btn_edit_unit, 5);
    sViewsWithIds.put(R.id.btn_favorite, 6);
    sViewsWithIds.put(R.id.btn_fetch_news, 7);
    sViewsWithIds.put(R.id.btn_callable_normal, 8);
    sViewsWithIds.put(R.id.btn_callable_shimmer, 9);
    sViewsWithIds.put(R.id.btn_callable_success, 10);
    sViewsWithIds.put(R.id.btn_flow_normal, 11);
    sViewsWithIds.put(R.id.btn_flow_shimmer, 12);
    sViewsWithIds.put(R.id.btn_flow_success, 13);
    sViewsWithIds.put(R.id.btn_flowed_post_shimmer, 14);
    sViewsWithIds.put(R.id.btn_increment, 15);
    sViewsWithIds.put(R.id.btn_livedata_observe, 16);
    sViewsWithIds.put(R.id.btn_livedata_normal, 17);
    sViewsWithIds.put(R.id.btn_livedata_shimmer, 18);
    sViewsWithIds.put(R.id.btn_livedata_success, 19);
    sViewsWithIds.put(R.id.btn_livereflowed_data_shimmer, 20);
    sViewsWithIds.put(R.id.btn_open_chatbot, 21);
    sViewsWithIds.put(R.id.btn_refetch_news, 22);
    sViewsWithIds.put(R.id.btn_remove_action, 23);
    sViewsWithIds.put(R.id.btn_simple_callable_normal, 24);
    sViewsWithIds.put(R.id.btn_simple_callable_shimmer, 25);
    sViewsWithIds.put(R.id.btn_simple_callable_success, 26);
    sViewsWithIds.put(R.id.btn_simple_normal_recompose, 27);
    sViewsWithIds.put(R.id.btn_simple_shimmer_recompose, 28);
    sViewsWithIds.put(R.id.btn_simple_success_recompose, 29);
    sViewsWithIds.put(R.id.btn_refresh_property, 30);
    sViewsWithIds.put(R.id.btn_retry, 31);
    sViewsWithIds.put(R.id.chronometer, 32);
    sViewsWithIds.put(R.id.countdown_timer, 33);
    sViewsWithIds.put(R.id.custom_timer, 34);
    sViewsWithIds.put(R.id.date_picker_button, 35);
    sViewsWithIds.put(R.id.date_picker_end_button, 36);
    sViewsWithIds.put(R.id.date_picker_end_date_input, 37);
    sViewsWithIds.put(R.id.date_picker_end_date_layout, 38);
    sViewsWithIds.put(R.id.date_picker_start_date_input, 39);
    sViewsWithIds.put(R.id.date_picker_start_date_layout, 40);
    sViewsWithIds.put(R.id.debug_button, 41);
    sViewsWithIds.put(R.id.empty_view, 42);
    sViewsWithIds.put(R.id.date_picker_end_date_layout_text, 43);
    sViewsWithIds.put(R.id.note_button, 44);
    sViewsWithIds.put(R.id.search_layout, 45);
    sViewsWithIds.put(R.id.search_input, 46);
    sViewsWithIds.put(R.id.layout_15, 47);
    sViewsWithIds.put(R.id.widget_date_picker, 48);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  private long mDirtyFlags;

  public PropertyFormBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 49 slots cover indices 0 to 48, one more than the highest id slot.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
  }

  private PropertyFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the order of PropertyFormBinding's constructor, not slot order. For
    // example, bindings[1] (R.id.btn_add_action) becomes playIcon and bindings[2]
    // (R.id.subtitle_text) becomes addressText. Each cast must match the view's real class, or
    // ClassCastException is thrown here.
    super(bindingComponent, root, 0, (ImageView) bindings[44], (ConstraintLayout) bindings[41], (EditText) bindings[21], (ConstraintLayout) bindings[12], (Group) bindings[8], (ImageView) bindings[13], (ImageView) bindings[15], (CountryCodePicker) bindings[42], (TextView) bindings[47], (TextView) bindings[29], (TextView) bindings[27], (Group) bindings[25], (ImageView) bindings[28], (ImageView) bindings[26], (ImageView) bindings[4], (TextView) bindings[5], (ConstraintLayout) bindings[7], (ScrollView) bindings[6], (RecyclerView) bindings[11], (RecyclerView) bindings[9], (RecyclerView) bindings[10], (ImageView) bindings[46], (ImageView) bindings[45], (TextView) bindings[30], (SvgRatingBar) bindings[33], (TextView) bindings[31], (ImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[34], (TextView) bindings[19], (Group) bindings[17], (SingleDateAndTimePicker) bindings[20], (ImageView) bindings[24], (RecyclerView) bindings[23], (Button) bindings[48], (TextView) bindings[22], (TextView) bindings[18], (TextView) bindings[16], (ConstraintLayout) bindings[35], (ChipGroup) bindings[39], (Group) bindings[40], (ImageView) bindings[36], (EditText) bindings[43], (TextView) bindings[37], (ImageView) bindings[38], (ImageView) bindings[32], (ImageView) bindings[14], (TextView) bindings[2]
        );
    // initialize
    mDirtyFlags = -1L;
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Only the root carried a binding tag. Every other view was found by id, so no other tag is
    // cleared.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the mask to 0x1 and requests a rebind, which here only clears the mask.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        // Any nonzero mask counts, including the -1 set before invalidateAll runs.
        if (mDirtyFlags != 0) {
            return true;
        }
        return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int bindingComponentIndex) {
    // With a local field count of 0 there is nothing to observe, so no change is ever handled.
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable is stored for any id, and true is returned for every id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    // Resets the mask under the lock so that hasPendingBindings turns false. No view is written
    // because no view depends on data.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
