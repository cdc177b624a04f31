package com.renvivel.perfectlib.ymk.template;

import android.text.TextUtils;

import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

/**
 * Constants and value parsing shared by the template readers.
 */
public final class TemplateConsts {

    private TemplateConsts() {
    }

    /**
     * The languages a template text can hold; each name is the element (XML) or key (JSON) of
     * that language's text.
     */
    public enum LocaleEnum {
        enu, cht, chs, jpn, kor, deu, fra, esp, ita, ptb, rus;

        /**
         * Locale code (language, or language_COUNTRY) to the language of its texts.
         */
        public static final Map<String, LocaleEnum> LOCALE_TO_ENUM = ImmutableMap.<String, LocaleEnum>builder()
                .put("en", enu).put("en_US", enu)
                .put("zh_TW", cht).put("zh_HK", cht)
                .put("zh_CN", chs)
                .put("ja", jpn).put("ja_JP", jpn)
                .put("ko", kor).put("ko_KR", kor)
                .put("de", deu).put("fr", fra).put("es", esp).put("it", ita)
                .put("pt_BR", ptb).put("ru", rus)
                .build();
    }

    /**
     * 0 for empty or bad text.
     */
    public static int atoi(final String text) {
        return atoi(text, 0);
    }

    public static int atoi(final String text, final int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 0 for empty or bad text.
     */
    public static float atof(final String text) {
        return atof(text, 0F);
    }

    public static float atof(final String text, final float defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Fixes applied to template data before it is used.
     */
    public static final class TemplateWorkarounds {
        private TemplateWorkarounds() {
        }

        /**
         * Gives colour i intensity i, in place; a colour past the intensities given keeps its
         * own, or takes defaultIntensity when it has none (-1).
         */
        public static void updateColors(List<YMKPrimitiveData.MakeupColor> colors, List<Integer> intensities, int defaultIntensity) {
            for (int i = 0; i < colors.size(); ++i) {
                final YMKPrimitiveData.MakeupColor color = colors.get(i);
                if (intensities != null && i < intensities.size()) {
                    color.setIntensity(intensities.get(i));
                } else if (color.getIntensity() == -1) {
                    color.setIntensity(defaultIntensity);
                }
            }
        }
    }
}
