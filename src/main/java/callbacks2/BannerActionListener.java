package callbacks2;

/**
 * A floating banner tapped: where it opens ("app" or "web") and the deeplink it carries.
 */
public interface BannerActionListener {
    void onBannerAction(String openIn, String deeplink);
}
