package screens;

import com.selrezo.app.fragments.HomeFragment;

/**
 * Members-injection entry point for the home screen.
 */
public interface ScreenFragmentInjector {
    void injectHomeFragment(HomeFragment fragment);
}
