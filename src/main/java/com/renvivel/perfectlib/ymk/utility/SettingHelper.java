/*
 * Reads and writes the language locale and country codes kept by QuickLaunchPreferenceHelper, adds
 * them to HTTP requests as parameters, and keeps separate Look and sku copies of those codes. A
 * sync method copies the current codes into the Look or sku slots, and the matching changed check
 * compares the current codes with that copy. Both checks first require the current codes to be set
 * and throw otherwise. They report no change while a copy has never been stored.
 */
package com.renvivel.perfectlib.ymk.utility;

import android.text.TextUtils;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.exceptions.CountryCodeNotSetException;
import com.renvivel.perfectlib.exceptions.LocaleCodeNotSetException;
import com.renvivel.perfectlib.ymk.kernelctrl.preference.QuickLaunchPreferenceHelper;

public final class SettingHelper {
  private SettingHelper() {}

  /**
   * Throws LocaleCodeNotSetException when the stored locale is null or empty, rather than sending
   * a request without a language parameter.
   */
  public static void setupLanguage(final HttpRequest httpRequest, final String paraName) {
    final String language = getLanguageLocaleCode();
    if (TextUtils.isEmpty(language)) {
      throw new LocaleCodeNotSetException();
    }
    httpRequest.addPara(paraName, language);
  }

  public static String getLanguageLocaleCode() {
    return QuickLaunchPreferenceHelper.getSettingLanguageLocaleCode();
  }

  public static void setLanguageLocaleCode(String languageLocaleCode) {
    QuickLaunchPreferenceHelper.setSettingLanguageLocaleCode(languageLocaleCode);
  }

  /**
   * Same contract as setupLanguage, but throws CountryCodeNotSetException when the country is
   * missing.
   */
  public static void setupCountry(HttpRequest httpRequest, String paraName) {
    final String country = getCountryCode();
    if (TextUtils.isEmpty(country)) {
      throw new CountryCodeNotSetException();
    }
    httpRequest.addPara(paraName, country);
  }

  public static String getCountryCode() {
    return QuickLaunchPreferenceHelper.getSettingCountryCode();
  }

  public static void setCountryCode(String countryCode) {
    QuickLaunchPreferenceHelper.setSettingCountryCode(countryCode);
  }

  /**
   * Returns true when either the locale or the country differs from the Look copy; equal codes or
   * a missing Look copy give false.
   */
  public static boolean isLookLanguageChanged() {
    ensureLocaleAndCountryNotEmpty();

    if (isLookSettingEmpty())
      return false;

    return !(
        Objects.equals(QuickLaunchPreferenceHelper.getSettingLanguageLocaleCode(),
            QuickLaunchPreferenceHelper.getSettingLanguageLocaleCodeForLook()) &&
            Objects.equals(QuickLaunchPreferenceHelper.getSettingCountryCode(),
                QuickLaunchPreferenceHelper.getSettingCountryCodeForLook()));
  }

  /**
   * Sync language/country for Look.
   */
  public static void syncLookLanguageSetting() {
    // Copies whatever is current, so isLookLanguageChanged returns false afterwards until the
    // codes change again.
    final String language = getLanguageLocaleCode();
    final String country = getCountryCode();
    QuickLaunchPreferenceHelper.setSettingLanguageLocaleCodeForLook(language);
    QuickLaunchPreferenceHelper.setSettingCountryCodeForLook(country);
  }

  /**
   * Check if language/country for sku changed.
   *
   * @return is changed or not.
   */
  public static boolean isSkuLanguageChanged() {
    Log.d("SettingHelper", "[isSkuLanguageChanged] start");
    ensureLocaleAndCountryNotEmpty();

    Log.d("SettingHelper", "[isSkuLanguageChanged] checking isSkuLanguageEmpty");
    // A missing sku copy, as before the first sync, counts as unchanged.
    if (isSkuSettingEmpty()) {
      Log.d("SettingHelper", "[isSkuLanguageChanged] empty setting");
      return false;
    }

    final String locale = QuickLaunchPreferenceHelper.getSettingLanguageLocaleCode();
    final String country = QuickLaunchPreferenceHelper.getSettingCountryCode();
    Log.d("SettingHelper", "[isSkuLanguageChanged] locale=" + locale + ", country=" + country);

    final String localeForSku = QuickLaunchPreferenceHelper.getSettingLanguageLocaleCodeForSku();
    final String countryForSku = QuickLaunchPreferenceHelper.getSettingCountryCodeForSku();
    Log.d("SettingHelper", "[isSkuLanguageChanged] localeForSku=" + localeForSku + ", countryForSku=" + countryForSku);

    // By this point both sides are non-empty, because the earlier steps threw or returned
    // otherwise, so each code is compared for plain equality. A change in either code alone makes
    // the result true.
    final boolean result =
        !(Objects.equals(locale, localeForSku) && Objects.equals(country, countryForSku));

    Log.d("SettingHelper", "[isSkuLanguageChanged] end. result=" + result);
    return result;
  }

  /**
   * A copy counts as empty if either of its two codes is null or empty.
   */
  private static boolean isLookSettingEmpty() {
    return (TextUtils.isEmpty(QuickLaunchPreferenceHelper.getSettingLanguageLocaleCodeForLook()) ||
        TextUtils.isEmpty(QuickLaunchPreferenceHelper.getSettingCountryCodeForLook()));
  }

  private static boolean isSkuSettingEmpty() {
    final String locale = QuickLaunchPreferenceHelper.getSettingLanguageLocaleCodeForSku();
    final String country = QuickLaunchPreferenceHelper.getSettingCountryCodeForSku();
    Log.d("SettingHelper", "[isSkuLanguageEmpty] locale=" + locale + ", country=" + country);
    return (TextUtils.isEmpty(locale) || TextUtils.isEmpty(country));
  }

  /**
   * Sync language/country for sku.
   */
  public static void syncSkuLanguageSetting() {
    // After this copy, isSkuLanguageChanged returns false until the locale or country changes.
    final String language = getLanguageLocaleCode();
    final String country = getCountryCode();
    QuickLaunchPreferenceHelper.setSettingLanguageLocaleCodeForSku(language);
    QuickLaunchPreferenceHelper.setSettingCountryCodeForSku(country);
  }

  /**
   * Checks the locale before the country, so when both are missing the locale exception is the one
   * thrown.
   */
  private static void ensureLocaleAndCountryNotEmpty() {
    Log.d("SettingHelper", "[ensureLocaleAndCountryNotEmpty] start");
    Log.d("SettingHelper", "[ensureLocaleAndCountryNotEmpty] locale=" + getLanguageLocaleCode());

    if (TextUtils.isEmpty(getLanguageLocaleCode())) {
      throw new LocaleCodeNotSetException();
    }

    Log.d("SettingHelper", "[ensureLocaleAndCountryNotEmpty] country=" + getCountryCode());

    if (TextUtils.isEmpty(getCountryCode())) {
      throw new CountryCodeNotSetException();
    }

    Log.d("SettingHelper", "[ensureLocaleAndCountryNotEmpty] end");
  }
}
