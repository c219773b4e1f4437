/*
 * Holds a country's id, its English and Arabic titles and its code, all strings, with plain
 * getters and setters that store and return each value unchanged.
 */
package app.classic.com.model;

public class GetCountries {
    String Id, TitleEN, TitleAR, Code;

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

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
