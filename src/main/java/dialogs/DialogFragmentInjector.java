package dialogs;

import app.promotion.dialog.PromotionDialogFragment;

/**
 * Members-injection entry point for the promotion dialog.
 */
public interface DialogFragmentInjector {
    void injectPromotionDialogFragment(PromotionDialogFragment fragment);
}
