/*
 * Each instance opens the same private preferences file and keeps one editor for it. Setters
 * commit at once, so a value one instance writes can be read back by another right after. A key
 * that was never set reads as an empty string.
 */
package app.classic.com.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen app language ("en" or "ar", empty before the first choice) and the push
 * registration id, in their own preferences file.
 */
public class LanguageSeassionManager {

    private static final String PREF_NAME = "com.classic.lang";
    private static final String Lang = "Lang";
    private static final String RegId = "RegId";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public LanguageSeassionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setLang(String lang) {
        editor.putString(Lang, lang);
        // commit writes synchronously and only then returns, so a read that follows sees the new
        // value.
        editor.commit();
    }

    public String getLang() {
        return pref.getString(Lang, "");
    }

    public void setRegId(String regId) {
        editor.putString(RegId, regId);
        editor.commit();
    }

    public String getRegId() {
        return pref.getString(RegId, "");
    }
}
