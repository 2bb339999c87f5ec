/*
 * Replaces the platform's built-in default typefaces with one font loaded from the app's assets.
 * overrideAllFonts loads the asset file and then, through reflection, writes it into four static
 * Typeface fields. Views that fall back to those system typefaces afterwards draw in the custom
 * font. A Context is needed only for asset access, and the change affects the whole process.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontOverrider {
    public static void overrideAllFonts(Context context) {
        overrideFont(context, "DEFAULT", "SourceSansPro-Regular.ttf");
        overrideFont(context, "SANS_SERIF", "SourceSansPro-Regular.ttf");
        overrideFont(context, "MONOSPACE", "SourceSansPro-Regular.ttf");
        overrideFont(context, "SERIF", "SourceSansPro-Regular.ttf");
    }

    protected static void setTypefaceField(String fieldName, Typeface typeface) {
        try {
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(fieldName);
            defaultFontTypefaceField.setAccessible(true);
            // The null target works because the field is static; a missing field name or denied
            // access is only printed, and that typeface stays unchanged.
            defaultFontTypefaceField.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        // Each call loads the asset again, so overrideAllFonts creates four separate Typeface
        // objects from the same file.
        final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
        setTypefaceField(defaultFontNameToOverride, customFontTypeface);
    }
}
