/*
 * Plain holder for a photo, a link and an IsActive flag, all strings; the setters store and the
 * getters return each value unchanged.
 */
package app.classic.com.model;

public class GetBottomRandomAd {
    String Photo, Link, IsActive;

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }
}
