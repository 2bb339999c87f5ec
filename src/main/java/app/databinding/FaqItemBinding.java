/*
 * Binds one FAQ row: a question text, an answer text, an expand icon and a top divider inside a
 * ConstraintLayout root. Each setter stores its value, ORs a bit into pendingFlags (position 1,
 * viewModel 2, faq 4) and requests a rebind. executeBindings later snapshots and clears those bits
 * and updates only the views whose inputs changed. Bit 8 comes from invalidateAll, which the
 * constructor calls, so the first pass writes every view and attaches the click listener. A click
 * on the root goes through _internalCallbackOnClick to the view model with the current position.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.binding.views.BindingAdaptersKt;
import app.binding.views.ItemClickListener;

import com.selrezo.app.models.planPageModels.Faq;

public class FaqItemBinding extends FaqBaseBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts emptyIncludes = null;

    private static final SparseIntArray viewIdsToIndex = null;
    /**
     * Single callback with source id 1 that forwards root clicks to _internalCallbackOnClick. It
     * is created once in the constructor and attached to the root in executeBindings.
     */
    private final View.OnClickListener clickListener;

    /**
     * Bit set of the values changed since the last executeBindings. Starting at -1 sets every bit,
     * so the binding reports pending work until the constructor's invalidateAll replaces the value
     * with 8.
     */
    private long pendingFlags = -1;

    private final ConstraintLayout root;

    public FaqItemBinding(DataBindingComponent bindingComponent, View rootView) {
        // mapBindings collects five views, the root plus four tagged children, into the array that
        // the private constructor unpacks by index. With no includes and no id map, every view is
        // found through its binding tag.
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 5, emptyIncludes, viewIdsToIndex));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters use, so a bit set on another thread is
        // seen. Any non-zero value, including the initial -1, means work is pending.
        synchronized (this) {
            if (pendingFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 8 alone makes every section of executeBindings run,
            // because each of its tests (9, 12 and 8) includes 8.
            pendingFlags = 8;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell the variable was not taken. A null
        // passed for id 19 throws NullPointerException when the Integer is unboxed for
        // setPosition.
        if (19 == variableId) {
            setPosition((Integer) variable);
        } else if (16 == variableId) {
            setViewModel((ItemClickListener) variable);
        } else if (6 == variableId) {
            setFaq((Faq) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override // app.databinding.FaqBaseBinding
    public void setFaq(Faq faq) {
        this.faq = faq;
        // The flag is ORed, not assigned, so bits from other setters that have not been bound yet
        // are kept. notifyPropertyChanged then uses the same id that setVariable maps to this
        // setter.
        synchronized (this) {
            pendingFlags |= 4;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override // app.databinding.FaqBaseBinding
    public void setViewModel(ItemClickListener viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            pendingFlags |= 2;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override // app.databinding.FaqBaseBinding
    public void setPosition(int position) {
        this.position = position;
        synchronized (this) {
            pendingFlags |= 1;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // com.selrezo.app.generated.callback.OnClickListener.Listener
    public final void _internalCallbackOnClick(int sourceId, View view) {
        int currentPosition = position;
        ItemClickListener vm = viewModel;
        if (vm != null) {
            vm.onItemClick(currentPosition);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long flags;
        // Copies and clears the flags under the lock. A setter that runs during this pass then
        // sets a fresh bit and schedules another pass, so its change is not lost.
        synchronized (this) {
            flags = pendingFlags;
            pendingFlags = 0;
        }
        int currentPosition = position;
        Faq faqVal = faq;

        // Bits 1 and 8: the position changed, or a full rebind was requested.
        long positionFlags = flags & 9;
        int answerVisibility = 0;
        int dividerVisibility;
        float topMargin;
        if (positionFlags != 0) {
            // Position 0 hides the top divider and uses one margin dimension. Any other value, for
            // example 3, shows the divider and uses the other dimension.
            boolean hasPosition = currentPosition != 0;
            if (positionFlags != 0) {
                if (hasPosition) {
                    flags |= 640;
                } else {
                    flags |= 320;
                }
            }
            dividerVisibility = hasPosition ? View.VISIBLE : View.GONE;
            if (hasPosition) {
                topMargin = questionText.getResources().getDimension(2131167033);
            } else {
                topMargin = questionText.getResources().getDimension(2131167030);
            }
        } else {
            topMargin = 0.0f;
            dividerVisibility = 0;
        }

        // Bits 4 and 8: the faq changed, or a full rebind was requested.
        long faqFlags = flags & 12;
        String answer = null;
        String question;
        Drawable expandDrawable;
        int questionColor;
        if (faqFlags != 0) {
            String questionValue = null;
            boolean isOpen = false;
            // A null faq leaves the question and answer null and isOpen false. The row is then
            // drawn closed with empty texts instead of failing.
            if (faqVal != null) {
                questionValue = faqVal.getQuestion();
                isOpen = faqVal.isOpen();
                answer = faqVal.getAnswer();
            }
            if (faqFlags != 0) {
                if (isOpen) {
                    flags |= 10272;
                } else {
                    flags |= 5136;
                }
            }
            // isOpen drives three outputs together: the icon drawable, the answer's visibility
            // (VISIBLE when open, GONE when closed) and the question's text colour.
            if (isOpen) {
                expandDrawable = AppCompatResources.getDrawable(expandIcon.getContext(), 2131231704);
            } else {
                expandDrawable = AppCompatResources.getDrawable(expandIcon.getContext(), 2131232494);
            }
            answerVisibility = isOpen ? View.VISIBLE : View.GONE;
            questionColor = ViewDataBinding.getColorFromResource(questionText, isOpen ? 2131099762 : 2131099648);
            question = questionValue;
        } else {
            questionColor = 0;
            expandDrawable = null;
            question = null;
        }
        // Views are written only when their inputs are dirty. The default of 0 for
        // answerVisibility is never applied on its own, because this block needs the same bits
        // that computed it.
        if ((flags & 12) != 0) {
            answerText.setVisibility(answerVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(answerText, answer);
            ImageViewBindingAdapter.setImageDrawable(expandIcon, expandDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(questionText, question);
            questionText.setTextColor(questionColor);
        }
        if ((flags & 9) != 0) {
            topDivider.setVisibility(dividerVisibility);
            BindingAdaptersKt.setTopMargin(questionText, topMargin);
        }
        // Only invalidateAll sets bit 8. The listener is therefore attached on the first pass and
        // after each full invalidate, not on every setter call.
        if ((flags & 8) != 0) {
            root.setOnClickListener(clickListener);
        }
    }

    private FaqItemBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // Slot 0 is the root. Slots 1 to 4 are the divider, question text, expand icon and answer
        // text handed to the base class. A local field count of 0 means no observable fields are
        // tracked, which matches onFieldChange always returning false.
        super(bindingComponent, rootView, 0, (TextView) bindings[4], (View) bindings[1], (ImageView) bindings[3], (TextView) bindings[2]);
        // Clears the tags that mapBindings used to find these views, so the views' tags are free
        // again.
        this.answerText.setTag(null);
        this.topDivider.setTag(null);
        this.expandIcon.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.questionText.setTag(null);
        setRootTag(rootView);
        // Assigned here because the field is final. It exists before the first executeBindings
        // attaches it to the root.
        this.clickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }
}
