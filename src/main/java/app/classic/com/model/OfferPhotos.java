/*
 * Pairs an OfferPhotoId with one Photo string; Gson fills both by exact field name, and nothing
 * checks either value.
 */
package app.classic.com.model;

public class OfferPhotos {
    String OfferPhotoId,Photo;

    public String getOfferPhotoId() {
        return OfferPhotoId;
    }

    public void setOfferPhotoId(String offerPhotoId) {
        OfferPhotoId = offerPhotoId;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }
}
