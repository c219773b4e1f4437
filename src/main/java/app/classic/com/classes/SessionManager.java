/*
 * Stores app and user settings in one private SharedPreferences file, with a single editor created
 * at construction and reused by every setter. Each setter writes one key and calls commit(), which
 * saves synchronously before returning, so any other instance reading the same file sees the value
 * at once. Getters fall back to an empty string or false when a key has never been written.
 * Separate instances share state only through the file, not through fields.
 */
package app.classic.com.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "com.camouflage.pref";

    /**
     * These strings are the stored key names; renaming one orphans the value saved under the old
     * name.
     */
    private static final String IS_LOGGED = "isLogged";
    private static final String DefaultCountry = "DefaultCountry";
    private static final String DefaultCountryID = "DefaultCountryID";
    private static final String UserMobile = "UserMobile";
    private static final String UserEmail = "UserEmail";
    private static final String UserCountryId = "UserCountryId";
    private static final String UserName = "UserName";
    private static final String UserPassword = "UserPassword";
    private static final String UserCode = "UserCode";
    private static final String UserAddress = "UserAddress";
    private static final String CountryIdForActivateCode = "CountryIdForActivateCode";
    private static final String CountryIdForActivateId = "CountryIdForActivateId";
    private static final String IS_WhatsApp_OpenBefore = "IS_WhatsApp_OpenBefore";
    private static final String IS_Facebook_OpenBefore = "IS_Facebook_OpenBefore";
    private static final String IS_Instagram_OpenBefore = "IS_Instagram_OpenBefore";
    private static final String imagePath = "imagePath";
    private static final String AddAdCountryName = "AddAdCountryName";
    private static final String AddAdCountryId = "AddAdCountryId";

    /**
     * Suppresses the lint warning for calling edit() without committing here, since the editor is
     * kept and committed in each setter.
     */
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // All setters share this one editor, and each commit writes every edit pending on it.
        editor = pref.edit();
    }

    /**
     * commit() returns whether the write succeeded; that result is ignored here and in every other
     * setter.
     */
    public void setDefaultCountry(String country) {
        editor.putString(DefaultCountry, country);
        // commit changes
        editor.commit();
    }

    public String getDefaultCountry() {
        // Returns "" until setDefaultCountry has been called.
        return pref.getString(DefaultCountry, "");
    }

    public void setDefaultCountryID(String countryid) {
        editor.putString(DefaultCountryID, countryid);
        // commit changes
        editor.commit();
    }
    public String getDefaultCountryID() {
        return pref.getString(DefaultCountryID, "");
    }

    /**
     * Sets the flag that isLoggedin reads.
     */
    public void LoginSeassion() {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGGED, true);
        // commit changes
        editor.commit();
    }

    public boolean isLoggedin() {
        // Defaults to false, so a fresh install reads as logged out.
        return pref.getBoolean(IS_LOGGED, false);
    }

    /**
     * Mark the session as logged out
     */
    public void logout(){
        // Only the flag changes; the stored name, email, mobile, password and other user values
        // stay in the file.
        editor.putBoolean(IS_LOGGED, false);
        // commit changes
        editor.commit();
    }

    public void setUserCode(String code) {
        editor.putString(UserCode, code);
        editor.commit();
    }

    public String getUserCode() {
        return pref.getString(UserCode, "");
    }

    public void setUserAddress(String address) {
        editor.putString(UserAddress, address);
        editor.commit();
    }

    public String getUserAddress() {
        return pref.getString(UserAddress, "");
    }

    public void setCountryIdForActivateCode(String countryIdForActivateCode) {
        editor.putString(CountryIdForActivateCode, countryIdForActivateCode);
        editor.commit();
    }

    public String getCountryIdForActivateCode() {
        return pref.getString(CountryIdForActivateCode, "");
    }
    public void setCountryIdForActivateId(String countryIdForActivateId) {
        editor.putString(CountryIdForActivateId, countryIdForActivateId);
        editor.commit();
    }

    public String getCountryIdForActivateId() {
        return pref.getString(CountryIdForActivateId, "");
    }
    public void setUserName(String name) {
        editor.putString(UserName, name);
        editor.commit();
    }

    public String getUserName() {
        return pref.getString(UserName, "");
    }
    public String getUserPassword() {
        return pref.getString(UserPassword, "");
    }
    public void setUserPassword(String password) {
        editor.putString(UserPassword, password);
        editor.commit();
    }

    public String getUserMobile() {
        return pref.getString(UserMobile, "");
    }
    public void setUserMobile(String mob) {
        editor.putString(UserMobile, mob);
        editor.commit();
    }
    public void setUserEmail(String email) {
        editor.putString(UserEmail, email);
        editor.commit();
    }

    public String getUserEmail() {
        return pref.getString(UserEmail, "");
    }

    public void setUserCountryId(String id) {
        editor.putString(UserCountryId, id);
        editor.commit();
    }

    public String getUserCountryId() {
        return pref.getString(UserCountryId, "");
    }
    /**
     * These three flags are only ever set to true; no method here clears them.
     */
    public void WhatsAppOpened() {
        editor.putBoolean(IS_WhatsApp_OpenBefore, true);
        editor.commit();
    }
    public void FacebookOpened() {
        editor.putBoolean(IS_Facebook_OpenBefore, true);
        editor.commit();
    }
    public void InstagramOpened() {
        editor.putBoolean(IS_Instagram_OpenBefore, true);
        editor.commit();
    }
    public boolean isWhatsAppOpenBefore() {
        return pref.getBoolean(IS_WhatsApp_OpenBefore, false);
    }
    public boolean isFacebookOpenBefore() {
        return pref.getBoolean(IS_Facebook_OpenBefore, false);
    }
    public boolean isInstagramOpenBefore() {
        return pref.getBoolean(IS_Instagram_OpenBefore, false);
    }

    /**
     * ProductAdapter sets this and the add-ad country name and id to "" before opening the add-ad
     * editor for an existing ad.
     */
    public void setImagePath(String items) {
        editor.putString(imagePath, items);
        editor.commit();
    }
    public String getImagePath() {
        return pref.getString(imagePath, "");
    }
    public void setAddAdCountryName(String items) {
        editor.putString(AddAdCountryName, items);
        editor.commit();
    }
    public String getAddAdCountryName() {
        return pref.getString(AddAdCountryName, "");
    }
    public void setAddAdCountryId(String items) {
        editor.putString(AddAdCountryId, items);
        editor.commit();
    }
    public String getAddAdCountryId() {
        return pref.getString(AddAdCountryId, "");
    }
}
