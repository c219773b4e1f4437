/*
 * Holds one user record from the GetUser reply, which arrives as a list even for a single userId.
 * Gson fills each field by its exact name, and every value, the two Is flags and AddedOnDate
 * included, stays a string.
 */
package app.classic.com.model;

public class GetUser {
    /**
     * There is no password field here, so a profile edit through editUser has to take the password
     * from somewhere other than this record.
     */
    String Id,CountryId,CountryEN,CountryAR,Phone,Email,UserName,IsEmailVerified,AddedOnDate,IsActive;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCountryId() {
        return CountryId;
    }

    public void setCountryId(String countryId) {
        CountryId = countryId;
    }

    public String getCountryEN() {
        return CountryEN;
    }

    public void setCountryEN(String countryEN) {
        CountryEN = countryEN;
    }

    public String getCountryAR() {
        return CountryAR;
    }

    public void setCountryAR(String countryAR) {
        CountryAR = countryAR;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * IsEmailVerified and IsActive are raw text, not booleans, so compare them explicitly and
     * allow for null.
     */
    public String getIsEmailVerified() {
        return IsEmailVerified;
    }

    public void setIsEmailVerified(String isEmailVerified) {
        IsEmailVerified = isEmailVerified;
    }

    public String getAddedOnDate() {
        return AddedOnDate;
    }

    public void setAddedOnDate(String addedOnDate) {
        AddedOnDate = addedOnDate;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }
}
