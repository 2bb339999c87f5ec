package dialogs;

import app.promotion.dialog.PromotionDialogFragment;

/**
 * Members-injection entry point for the promotion dialog.
 */
public interface DialogFragmentInjector {
    void injectFilterFragment(PromotionDialogFragment fragment);
}
