/*
 * Holds an offer's id, main photo and favourite flag as strings, plus a list of OfferPhotos. The
 * list field shares its name with its element type, so the accessors spell the type by its full
 * name.
 */
package app.classic.com.model;

import java.util.ArrayList;

public class GetOffers {
    String Id, Photo, IsFavorite;
    ArrayList<OfferPhotos> OfferPhotos;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        IsFavorite = isFavorite;
    }

    public ArrayList<app.classic.com.model.OfferPhotos> getOfferPhotos() {
        return OfferPhotos;
    }

    public void setOfferPhotos(ArrayList<app.classic.com.model.OfferPhotos> offerPhotos) {
        OfferPhotos = offerPhotos;
    }
}
