/*
 * Holds one product listing as parsed from the GetProducts, GetProductsNew and GetFavorites
 * replies, with a getter and setter per field and a nested list of ProductPhotos. Retrofit's
 * default Gson converter fills the fields directly by name, so each field name must match its JSON
 * key exactly, and a key with no matching field is dropped. Every value, prices, counts and flags
 * included, is kept as a string, so parsing and validation are left to the caller.
 */
package app.classic.com.model;

import java.util.ArrayList;

public class GetProducts {
    /**
     * Renaming any of these, even changing its case, leaves it null after parsing, because the
     * name is the JSON key; the paired EN and AR fields are independent values and nothing here
     * chooses between them.
     */
    String Id, CountryId, CountryEN, CountryAR, CurrencyEN, CurrencyAR, CategoryId, CategoryEN, CategoryAR,
            UserId, UserName, Title, FullPhone, AddedOnDateEN, AddedOnDateAR, Details, IsFavorite, Photo,
            IsReport, IsSentMessage,Price,UnreadMessageCount,ViewersCount,IsSold;
    /**
     * Null when the reply has no photo list; it sits beside the single Photo string, and nothing
     * here keeps the two in step.
     */
    ArrayList<ProductPhotos> ProductPhotos;

    /**
     * IsSold is text, so any check against a literal must match the server's exact spelling and
     * must handle null.
     */
    public String getIsSold() {
        return IsSold;
    }

    public void setIsSold(String isSold) {
        IsSold = isSold;
    }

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

    public String getCurrencyEN() {
        return CurrencyEN;
    }

    public void setCurrencyEN(String currencyEN) {
        CurrencyEN = currencyEN;
    }

    public String getCurrencyAR() {
        return CurrencyAR;
    }

    public void setCurrencyAR(String currencyAR) {
        CurrencyAR = currencyAR;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryEN() {
        return CategoryEN;
    }

    public void setCategoryEN(String categoryEN) {
        CategoryEN = categoryEN;
    }

    public String getCategoryAR() {
        return CategoryAR;
    }

    public void setCategoryAR(String categoryAR) {
        CategoryAR = categoryAR;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getFullPhone() {
        return FullPhone;
    }

    public void setFullPhone(String fullPhone) {
        FullPhone = fullPhone;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }

    /**
     * Like the other Is fields, IsFavorite comes back as received, with no conversion to a
     * boolean, and is null if the key was absent.
     */
    public String getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        IsFavorite = isFavorite;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes photos changes
     * this product; the qualified type name refers to the photo class rather than to the field of
     * the same name.
     */
    public ArrayList<app.classic.com.model.ProductPhotos> getProductPhotos() {
        return ProductPhotos;
    }

    public void setProductPhotos(ArrayList<app.classic.com.model.ProductPhotos> productPhotos) {
        ProductPhotos = productPhotos;
    }

    public String getUnreadMessageCount() {
        return UnreadMessageCount;
    }

    public void setUnreadMessageCount(String unreadMessageCount) {
        UnreadMessageCount = unreadMessageCount;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getIsReport() {
        return IsReport;
    }

    public void setIsReport(String isReport) {
        IsReport = isReport;
    }

    public String getIsSentMessage() {
        return IsSentMessage;
    }

    public void setIsSentMessage(String isSentMessage) {
        IsSentMessage = isSentMessage;
    }

    public String getAddedOnDateAR() {
        return AddedOnDateAR;
    }

    public void setAddedOnDateAR(String addedOnDateAR) {
        AddedOnDateAR = addedOnDateAR;
    }

    /**
     * Price is returned unparsed, so an empty or non-numeric value reaches the caller unchanged.
     */
    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getViewersCount() {
        return ViewersCount;
    }

    public void setViewersCount(String viewersCount) {
        ViewersCount = viewersCount;
    }

    public String getAddedOnDateEN() {
        return AddedOnDateEN;
    }

    public void setAddedOnDateEN(String addedOnDateEN) {
        AddedOnDateEN = addedOnDateEN;
    }
}
