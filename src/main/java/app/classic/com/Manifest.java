/*
 * Holds the app's own C2D message permission name as a string constant.
 */
package app.classic.com;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "app.classic.com.permission.C2D_MESSAGE";
    }
}
