/*
 * Holds a slider item's photo and link as strings, with plain accessors.
 */
package app.classic.com.model;

public class GetSliders {
    String Photo, Link;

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
}
