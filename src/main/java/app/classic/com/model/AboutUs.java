/*
 * Carries the single text body that the about-us and terms calls return.
 */
package app.classic.com.model;

public class AboutUs {
    String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
