package panels;

import app.plans.ContactOwnerFragment;

/**
 * Members-injection entry point for the contact-owner panel.
 */
public interface PanelFragmentInjector {
    void injectContactOwnerFragment(ContactOwnerFragment fragment);
}
