/*
 * Holds three social-service strings, one per field, with plain getters and setters; nothing here
 * checks or formats the values.
 */
package app.classic.com.model;

public class GetSettings {
    String Facebook, Twitter, Instagram;

    public String getFacebook() {
        return Facebook;
    }

    public void setFacebook(String facebook) {
        Facebook = facebook;
    }

    public String getTwitter() {
        return Twitter;
    }

    public void setTwitter(String twitter) {
        Twitter = twitter;
    }

    public String getInstagram() {
        return Instagram;
    }

    public void setInstagram(String instagram) {
        Instagram = instagram;
    }
}
