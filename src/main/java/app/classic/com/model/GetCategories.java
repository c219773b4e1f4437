/*
 * Holds a category's id, English and Arabic titles and photo as strings. SubCategories is a list
 * of the same type, so categories can nest to any depth. The setter stores the given list as it
 * is.
 */
package app.classic.com.model;

import java.util.ArrayList;

public class GetCategories {
    String Id, TitleEN, TitleAR, Photo;
    ArrayList<GetCategories> SubCategories;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitleEN() {
        return TitleEN;
    }

    public void setTitleEN(String titleEN) {
        TitleEN = titleEN;
    }

    public String getTitleAR() {
        return TitleAR;
    }

    public void setTitleAR(String titleAR) {
        TitleAR = titleAR;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public ArrayList<GetCategories> getSubCategories() {
        return SubCategories;
    }

    public void setSubCategories(ArrayList<GetCategories> subCategories) {
        SubCategories = subCategories;
    }
}
