/*
 * Pairs a ProductPhotoId with one Photo string and forms the entries of the photo list inside
 * GetProducts; Gson fills both by name.
 */
package app.classic.com.model;

public class ProductPhotos {
    String ProductPhotoId,Photo;

    public String getProductPhotoId() {
        return ProductPhotoId;
    }

    public void setProductPhotoId(String productPhotoId) {
        ProductPhotoId = productPhotoId;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }
}
