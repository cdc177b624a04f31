/*
 * Holds one text per locale, keyed by locale enum name, plus a default under "def". The texts can
 * be read from a JSON string or an XML element and written back as JSON. getLocaleText picks a
 * text for the device locale. A lookup tries the language and country, then the language alone,
 * then "cht" for Chinese, and falls back to the default. The code-to-name map is built once from
 * TemplateConsts.LocaleEnum.LOCALE_TO_ENUM.
 */
package com.renvivel.perfectlib.ymk.template;

import android.text.TextUtils;

import com.renvivel.common.utility.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class LocalizedString {

    /**
     * Maps locale codes such as language or language_country to enum names. findLocalized looks up
     * the codes; the names are the keys in values and the tag and JSON field names.
     */
    private static final Map<String, String> localeToEnumName = buildLocaleMap();
    private final Map<String, String> values = new LocalizedStringMap(this);

    public LocalizedString() {
    }

    public LocalizedString(String json) {
        if (!TextUtils.isEmpty(json)) {
            parseJson(json);
        }
    }

    public LocalizedString(Node node) {
        parseXml(node);
    }

    /**
     * Looks for each locale name as a tag anywhere under the element and uses the first match; a
     * missing tag stores "". A non-Element node leaves the values untouched.
     */
    private void parseXml(Node node) {
        if (node instanceof Element) {
            Element element = (Element) node;
            for (Entry<String, String> option : localeToEnumName.entrySet()) {
                NodeList nodes = element.getElementsByTagName(option.getValue());
                putValue(option.getValue(), firstText(nodes));
            }
            NodeList defList = element.getElementsByTagName("def");
            setDefault(firstText(defList));
        }
    }

    private static boolean hasItem(NodeList nodeList, int index) {
        return nodeList != null && nodeList.item(index) != null;
    }

    /**
     * Returns the trimmed value of the first child of the first node, or "" when either is
     * missing.
     */
    private static String firstText(NodeList nodes) {
        if (hasItem(nodes, 0)) {
            NodeList nodeChildList = nodes.item(0).getChildNodes();
            if (hasItem(nodeChildList, 0)) {
                return nodeChildList.item(0).getNodeValue().trim();
            }
        }
        return "";
    }

    /**
     * optString gives "" for absent keys, so every locale name and "def" receives a value. An
     * invalid string is logged together with its raw text, and values parsed before the failure
     * are kept.
     */
    private void parseJson(String json) {
        try {
            final JSONObject root = new JSONObject(json);
            for (Entry<String, String> option : localeToEnumName.entrySet()) {
                String str = root.optString(option.getValue());
                putValue(option.getValue(), str);
            }
            String str = root.optString("def");
            setDefault(str);

        } catch (Throwable e) {
            Log.e("LocalizedString", "[fromJSON]", e);
            Log.e("LocalizedString", json);
        }
    }

    @SuppressWarnings("unused")
    public String getLocaleText() {
        return findLocalized(Locale.getDefault());
    }

    /**
     * Example for fr_CA: try code "fr_CA", then "fr", then the default. A code counts only if the
     * map knows it and a non-null text is stored under its name.
     */
    private String findLocalized(final Locale defaultLocale) {
        String universal = defaultLocale.getLanguage();
        String currentlocale;
        currentlocale = lookupLocale(universal + "_" + defaultLocale.getCountry());
        if (currentlocale != null) {
            return currentlocale;
        }
        currentlocale = lookupLocale(universal);
        if (currentlocale != null) {
            return currentlocale;
        }
        // Chinese falls back to the text stored under the enum name "cht" directly, without going
        // through the code map.
        if ("zh".equals(universal)) {
            currentlocale = getValue("cht");
            if (currentlocale != null) {
                return currentlocale;
            }
        }
        return getDefault();
    }

    private String lookupLocale(String key) {
        String l = localeToEnumName.get(key);
        if (l != null) {
            String s = getValue(l);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /**
     * Map from locale code to locale enum name
     */
    private static Map<String, String> buildLocaleMap() {
        final Map<String, String> output = new HashMap<>();
        for (Entry<String, TemplateConsts.LocaleEnum> entry : TemplateConsts.LocaleEnum.LOCALE_TO_ENUM.entrySet()) {
            output.put(entry.getKey(), entry.getValue().name());
        }
        return Collections.unmodifiableMap(output);

    }

    private String putValue(String key, String value) {
        return values.put(key, value);
    }

    private String getValue(String key) {
        return values.get(key);
    }

    /**
     * Writes every locale name plus "def", using "" for missing texts, so the output has the same
     * keys that parseJson reads.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            for (Entry<String, String> option : localeToEnumName.entrySet()) {
                String str = getValue(option.getValue());
                json.put(option.getValue(), str != null ? str : "");
            }
            String str = getValue("def");
            json.put("def", str != null ? str : "");
        } catch (Throwable e) {
            Log.e("LocalizedString", "[toJSON]", e);
        }
        return json;
    }

    /**
     * The parameter is the default text itself, stored under "def", which getDefault and
     * findLocalized return as the last fallback.
     */
    public void setDefault(String defaultLocale) {
        values.put("def", defaultLocale);
    }

    public String getDefault() {
        return values.get("def");
    }

}
