/*
 * Applies bundled OpenType fonts to text views by constant name, loading each font from the app
 * assets at most once and reusing it afterwards. setFontFace turns the string into a FontType
 * constant, getTypeface checks the shared EnumMap cache, and only a miss calls
 * Typeface.createFromAsset. Entries live for the whole process and are never evicted, and the map
 * is not synchronized.
 */
package com.alletra.dealoftheday.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

public final class FontUtils {
    /**
     * Keyed by enum constant; an EnumMap keeps its entries in an array indexed by each constant's
     * ordinal.
     */
    private static Map<FontType, Typeface> typefaceCache;

    static {
        typefaceCache = new EnumMap<FontType, Typeface>(FontType.class);
    }

    private FontUtils() {
    }

    private static Typeface getTypeface(final Context context, final FontType fontType) {
        final String fontPath = fontType.getPath();

        // On a miss the font is loaded and stored; later calls for the same type return the cached
        // instance, so views sharing a font share one Typeface object.
        if (!typefaceCache.containsKey(fontType)) {
            final Typeface font = Typeface.createFromAsset(context.getAssets(), fontPath);
            typefaceCache.put(fontType, font);

            return font;
        }

        return typefaceCache.get(fontType);
    }
    
    /**
     * The string must exactly match a FontType constant name, such as "GOTHAM_BOOK"; any other
     * value makes valueOf throw IllegalArgumentException, and null throws NullPointerException.
     * The view must be a TextView or subclass, or the cast throws ClassCastException.
     */
    public static void setFontFace(final Context context, View view, final String typeface) {
    	((TextView) view ).setTypeface(getTypeface( context, FontType.valueOf(typeface)));
    }
    

    /**
     * Each constant pairs a font with its path inside the assets folder; the constant name is the
     * key callers pass as a string, so renaming a constant breaks any caller still using the old
     * name.
     */
    private enum FontType {
		GOTHAM_BLACK("fonts/Gotham-Black.otf"),
		GOTHAM_BLACK_ITALIC("fonts/Gotham-BlackItlalic.otf"),
		GOTHAM_BOLD("fonts/Gotham-Bold.otf"),
		GOTHAM_BOLD_ITALIC("fonts/Gotham-BoldItalic.otf"),
		GOTHAM_BOOK("fonts/Gotham-Book.otf"),
		GOTHAM_BOOKITALIC("fonts/Gotham-BookItalic.otf"),		
		GOTHAM_LIGHT("fonts/Gotham-Light.otf"),
		GOTHAM_LIGHT_ITALIC("fonts/Gotham-LightItalic.otf"),
		GOTHAM_MEDIUM("fonts/Gotham-Medium.otf"),
		GOTHAM_MEDIUM_ITALIC("fonts/Gotham-mediumItalic.otf"),
		GOTHAM_THIN("fonts/Gotham-Thin.otf"),
		GOTHAM_THIN_ITALIC("fonts/Gotham-ThinItalic.otf"),
		GOTHAM_ULTRA("fonts/Gotham-Ultra.otf"),
		GOTHAM_ULTRA_ITALIC("fonts/Gotham-UltraItalic.otf"),
		GOTHAM_XLIGHT("fonts/Gotham-XLight.otf"),
		GOTHAM_XLIGHT_ITALIC("fonts/Gotham-XLightItalic.otf"),
		GOTHAMCOND_BLACK("fonts/GothamCond-Black.otf"),
		GOTHAMCOND_BLACK_ITALIC("fonts/GothamCond-BlackItlalic.otf"),
		GOTHAMCOND_BOLD("fonts/GothamCond-Bold.otf"),
		GOTHAMCOND_BOLD_ITALIC("fonts/GothamCond-BoldItalic.otf"),
		GOTHAMCOND_BOOK("fonts/GothamCond-Book.otf"),
		GOTHAMCOND_BOOKITALIC("fonts/GothamCond-BookItalic.otf"),
		GOTHAMCOND_LIGHT("fonts/GothamCond-Light.otf"),
		GOTHAMCOND_LIGHT_ITALIC("fonts/GothamCond-LightItalic.otf"),
		GOTHAMCOND_MEDIUM("fonts/GothamCond-Medium.otf"),
		GOTHAMCOND_MEDIUM_ITALIC("fonts/GothamCond-mediumItalic.otf"),
		GOTHAMCOND_THIN("fonts/GothamCond-Thin.otf"),
		GOTHAMCOND_THIN_ITALIC("fonts/GothamCond-ThinItalic.otf"),
		GOTHAMCOND_ULTRA("fonts/GothamCond-Ultra.otf"),
		GOTHAMCOND_ULTRA_ITALIC("fonts/GothamCond-UltraItalic.otf"),		
		GOTHAMCOND_XLIGHT("fonts/GothamCond-XLight.otf"),
		GOTHAMCOND_XLIGHT_ITALIC("fonts/GothamCond-XLightItalic.otf"),		
		GOTHAMCOND_XBLACK("fonts/GothamCond-XBlack.otf"),
		GOTHAMCOND_XBLACK_ITALIC("fonts/GothamCond-XBlackItlalic.otf"),	
		GOTHAMNARROW_BLACK("fonts/GothamNarrow-Black.otf"),
		GOTHAMNARROW_BLACK_ITALIC("fonts/GothamNarrow-BlackItlalic.otf"),
		GOTHAMNARROW_BOLD("fonts/GothamNarrow-Bold.otf"),
		GOTHAMNARROW_BOLD_ITALIC("fonts/GothamNarrow-BoldItalic.otf"),
		GOTHAMNARROW_BOOK("fonts/GothamNarrow-Book.otf"),
		GOTHAMNARROW_BOOK_ITALIC("fonts/GothamNarrow-BookItalic.otf"),
		GOTHAMNARROW_LIGHT("fonts/GothamNarrow-Light.otf"),
		GOTHAMNARROW_LIGHT_ITALIC("fonts/GothamNarrow-LightItalic.otf"),
		GOTHAMNARROW_MEDIUM("fonts/GothamNarrow-Medium.otf"),
		GOTHAMNARROW_MEDIUM_ITALIC("fonts/GothamNarrow-mediumItalic.otf"),
		GOTHAMNARROW_THIN("fonts/GothamNarrow-Thin.otf"),
		GOTHAMNARROW_THIN_ITALIC("fonts/GothamNarrow-ThinItalic.otf"),
		GOTHAMNARROW_ULTRA("fonts/GothamNarrow-Ultra.otf"),
		GOTHAMNARROW_ULTRA_ITALIC("fonts/GothamNarrow-UltraItalic.otf"),
		GOTHAMNARROW_XLIGHT("fonts/GothamNarrow-XLight.otf"),
		GOTHAMNARROW_XLIGHT_ITALIC("fonts/GothamNarrow-XLightItalic.otf"),		
		GOTHAMRND_BOLD("fonts/GothamRnd-Bold.otf"),
		GOTHAMRND_BOLD_ITALIC("fonts/GothamRnd-BoldItal.otf"),
		GOTHAMRND_BOOK("fonts/GothamRnd-Book.otf"),
		GOTHAMRND_BOOK_ITALIC("fonts/GothamRnd-BookItal.otf"),
		GOTHAMRND_LIGHT("fonts/GothamRnd-Light.otf"),		
		GOTHAMRND_LIGHT_ITALIC("fonts/GothamRnd-LightItal.otf"),
		GOTHAMRND_MEDIUM("fonts/GothamRnd-Medium.otf"),
		GOTHAMRND_MEDIUM_ITALIC("fonts/GothamRnd-mediumItal.otf"),
		GOTHAMULTRA("fonts/GothamUltra.otf");
    	
    	
        /**
         * Asset-relative path handed to Typeface.createFromAsset.
         */
        private final String path;

        FontType(final String path) {
            this.path = path;
        }

        public String getPath() {
            return this.path;
        }
    }
}
