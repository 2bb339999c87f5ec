package com.selrezo.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.FloatingBannerPagerAdapter;
import com.selrezo.app.fragments.RentReceiptFragment;
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;
import com.selrezo.app.models.HybridApp;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ReviewUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import wallet.WalletManager;

/**
 * The home of the app and the parent of every task stack: it shows HomeFragment, which draws the
 * grid and the bottom tabs. Links opened from here go through the splash screen's routing. It
 * holds an activity component, as the injected home screen needs one in its host, and shows the
 * promotions of its page, HOME.
 */
public class NBLauncherActivity extends BaseNudgeActivity {

    private static final String HOME_FRAGMENT = "com.selrezo.app.fragments.HomeFragment";

    public static NBLauncherActivity instance;

    /** HomeFragment and the post-property landing set this once a location fix has been used. */
    public boolean locationReady = false;

    /** Set by HomeFragment once it has acted on the link the launcher was started with. */
    public boolean deepLinkHandled = false;

    public ImageView bannerImage;

    /** The floating banners' pager adapter; HomeFragment builds it. */
    public FloatingBannerPagerAdapter floatingBannerAdapter;

    /** Set by HomeFragment: 9999 once it has opened the rental agreement page. */
    public int currentPage;

    public static NBLauncherActivity getInstance() {
        return instance;
    }

    @Override
    protected String getScreenName() {
        return "NBLauncherActivity";
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_nb_launcher;
    }

    @Override
    protected String getPageName() {
        return "HOME";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        bannerImage = findViewById(R.id.banner_image);
        if (savedInstanceState == null) {
            openDefaultTab();
            // screen 9 (rent receipt links): the rent receipt form over the home screen
            if (getIntent().getIntExtra("screenType", 0) == 9) {
                getSupportFragmentManager().beginTransaction().replace(R.id.home_container, new RentReceiptFragment()).addToBackStack(null).commit();
            }
            openLinkExtra(getIntent());
            fetchAppSettings();
        }
    }

    /**
     * The server's app settings, each stored under its own name where its reader looks (metro
     * search, wallet, the web apps' addresses, the configuration); then the wallet listener and the
     * in-app review listener (past its cooling periods) start, and the start flags that the splash
     * set for a user with a relationship manager open that page (the configuration names its
     * version); and whether PG listings are offered.
     */
    private void fetchAppSettings() {
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = data.get(key);
                        if (value instanceof Boolean) {
                            AppPreferences.putBoolean2(key, (Boolean) value);
                        } else if ("hybrid_urls".equals(key)) {
                            AppPreferences.saveHybridApps(new Gson().fromJson(value.toString(), new TypeToken<List<HybridApp>>() { }.getType()));
                        } else {
                            AppPreferences.putConfigurationString(key, value.toString());
                        }
                    }
                    AppController.getInstance().isWalletEnabled = WalletManager.Companion.isNbWalletEnabled();
                    WalletManager.startListeningForWalletIg();
                    ReviewUtils.checkReviewCooldown();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                if (AppPreferences.shouldRedirectToTrmOnStart()) {
                    AppUtilities.openRelationshipManagerPage(NBLauncherActivity.this);
                } else if (AppPreferences.shouldRedirectToOrmOnStart()) {
                    AppUtilities.openOrmPropertyPage(NBLauncherActivity.this);
                }
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public String getUrl() {
                return ApiUrls.adminSettingsUrl;
            }
        }.postFormForString(Request.Method.GET);
        // whether PG listings are offered: the search screen shows its PG choice then
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                try {
                    AppController.getInstance().isPgEnabled = new JSONObject(response).getBoolean("data");
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public String getUrl() {
                return ApiUrls.pgEnabledUrl;
            }
        }.postFormForString(Request.Method.GET);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openLinkExtra(intent);
    }

    /**
     * Banner taps and the timeline's locality link hand the launcher a "deeplink" to open; it goes
     * through the splash screen's routing. A home-tab link (extra "tab") is the launcher's own, and
     * the splash would only hand it back.
     */
    private void openLinkExtra(Intent intent) {
        String link = intent.getStringExtra("deeplink");
        if (!TextUtils.isEmpty(link) && !intent.hasExtra("tab")) {
            openDeeplink(link);
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
            ReviewUtils.stopListeningForReview();
        }
        super.onDestroy();
    }

    /**
     * Shows the home screen. The fragment is made by name, so the launcher still shows its own
     * layout in a build that leaves the home screen out.
     */
    public void openDefaultTab() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            Fragment home = fragmentManager.getFragmentFactory().instantiate(getClassLoader(), HOME_FRAGMENT);
            fragmentManager.beginTransaction().replace(R.id.home_container, home, "home").commit();
        } catch (Fragment.InstantiationException e) {
            CrashLogger.logException(e);
        }
    }

    public void openDeeplink(String url) {
        startActivity(new Intent(this, NBSplashScreen.class).putExtra("deeplink", url));
    }

    /** The profile when signed in, else the login. */
    public void openProfile() {
        startActivity(new Intent(this, AppController.getInstance().isLoggedIn ? NBMyProfileActivity.class : NBSingleSignUpFlowActivity.class));
    }

    /** Logs the user out and shows the home screen again, as a logged-out user sees it. */
    public void signOut() {
        NBMyProfileActivity.logout(this);
        openDefaultTab();
    }
}
