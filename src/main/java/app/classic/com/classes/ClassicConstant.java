/*
 * Holds the base address of the app's web service as a shared constant.
 */
package app.classic.com.classes;

public class ClassicConstant {
    public static final String BASE_URL="http://ads-server.example/app/app.asmx";
}
