// Stand-in for the CircularView library's adapter (the library can't be had here): only what
// ChangeLanguageFragment calls. Written for this app; see README "stubs/".
package com.zenritix.circularview;

/**
 * Says how many markers the view has and sets each one up.
 */
public abstract class SimpleCircularViewAdapter {

    public abstract int getCount();

    public abstract void setupMarker(int markerIndex, Marker marker);
}
