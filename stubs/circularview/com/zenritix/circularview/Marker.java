// Stand-in for the CircularView library's marker (the library can't be had here): only what
// ChangeLanguageFragment calls. Written for this app; see README "stubs/".
package com.zenritix.circularview;

import android.graphics.drawable.Drawable;

/**
 * One marker on the ring: its picture, its distance from the centre and its index.
 */
public class Marker {
    private final CircularView parent;
    private final int id;
    Drawable drawable;
    int radius;
    boolean fitToCircle;
    float x, y;

    Marker(CircularView parent, int id) {
        this.parent = parent;
        this.id = id;
    }

    /**
     * The marker's index on the ring.
     */
    public int getId() {
        return id;
    }

    public void setSrc(int drawableId) {
        drawable = parent.getResources().getDrawable(drawableId);
        parent.invalidate();
    }

    /**
     * Distance in pixels from the view's centre to the marker's centre.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        parent.invalidate();
    }

    /**
     * Keeps the whole marker inside the view's circle, moving it inwards when needed.
     */
    public void setFitToCircle(boolean fitToCircle) {
        this.fitToCircle = fitToCircle;
        parent.invalidate();
    }

    boolean contains(float px, float py) {
        if (drawable == null) {
            return false;
        }
        float halfW = drawable.getIntrinsicWidth() / 2f, halfH = drawable.getIntrinsicHeight() / 2f;
        return px >= x - halfW && px <= x + halfW && py >= y - halfH && py <= y + halfH;
    }
}
