/*
 * Keeps the SDK's chosen language as a language tag in the brasaria_locale preferences, and writes
 * it into the context's resource configuration. Later resource lookups through that context then
 * use it. updateLocale saves the choice and applies it. updateEnterLocale re-applies a saved
 * choice and does nothing when none is saved. getUserLocale falls back to the configuration's
 * current locale.
 */
package brasaria.android.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The SDK's language: saved in prefs and applied to the resources' configuration.
 */
public class Brasaria_LocaleUtils
{
	public static final Locale LOCALE_CHINESE = Locale.SIMPLIFIED_CHINESE;
	public static final Locale LOCALE_CHINESE_HK = Locale.TRADITIONAL_CHINESE;
	public static final Locale LOCALE_English = Locale.ENGLISH;
	public static final Locale LOCALE_SG = new Locale("en", "SG");
	public static final Locale LOCALE_PH = new Locale("en", "PH");
	public static final Locale LOCALE_MY = new Locale("en", "MY");
	public static final Locale LOCALE_TH = new Locale("th", "TH");
	/**
	 * Uses the legacy code "in". toLanguageTag writes it out as "id", so the saved tag is "id-ID".
	 */
	public static final Locale LOCALE_IND = new Locale("in", "ID");
	public static final Locale LOCALE_RS = new Locale("ru", "RU");
	public static final Locale LOCALE_DE = Locale.GERMANY;
	public static final Locale LOCALE_FR = Locale.FRANCE;
	public static final Locale LOCALE_ES = new Locale("es", "ES");
	public static final Locale LOCALE_TL = new Locale("tl", "PH");
	public static final Locale LOCALE_BR = new Locale("pt", "BR");
	public static final Locale LOCALE_VI = new Locale("vi", "VN");
	public static final Locale LOCALE_JP = Locale.JAPAN;

	private static final String SP_NAME = "brasaria_locale";
	private static final String SP_KEY = "locale";

	/**
	 * The saved locale, or the configuration's when none is saved.
	 */
	public static Locale getUserLocale(Context context)
	{
		String tag = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_KEY, "");
		// An empty stored tag means nothing is saved. For example, a saved "pt-BR" comes back as
		// the pt_BR locale.
		return tag.length() == 0 ? context.getResources().getConfiguration().locale : Locale.forLanguageTag(tag);
	}

	/**
	 * Saves the locale and applies it.
	 */
	public static void updateLocale(Context context, Locale locale)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(SP_KEY, locale.toLanguageTag());
		// commit writes synchronously, so the tag is stored before the locale is applied.
		editor.commit();
		applyLocale(context, locale);
	}

	/**
	 * Applies the saved locale again, when one is saved.
	 */
	public static void updateEnterLocale(Context context)
	{
		// Checks the key itself rather than its value. A saved key is always re-applied through
		// getUserLocale.
		if (context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).contains(SP_KEY))
			applyLocale(context, getUserLocale(context));
	}

	private static void applyLocale(Context context, Locale locale)
	{
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		// The resources' own Configuration is changed in place and then passed to
		// updateConfiguration, together with the current display metrics.
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
