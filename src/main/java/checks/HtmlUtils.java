package checks;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * Text with HTML markup as styled text for a TextView.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /** The styled text of html; null gives empty text. */
    public static Spanned formatHtml(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
