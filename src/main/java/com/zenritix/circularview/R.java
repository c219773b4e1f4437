package com.zenritix.circularview;

public final class R {
    public static final class attr {
        public static final int animateMarkersOnStillHighlight=0x7f0100ae;
        public static final int centerBackgroundColor=0x7f0100a9;
        public static final int centerDrawable=0x7f0100aa;
        public static final int drawHighlightedMarkerOnTop=0x7f0100ac;
        public static final int editMode_markerCount=0x7f0100b0;
        public static final int editMode_markerRadius=0x7f0100b1;
        public static final int fitToCircle=0x7f0100af;
        public static final int highlightedDegree=0x7f0100ad;
        public static final int markerStartingPoint=0x7f0100ab;
        public static final int text=0x7f0100a6;
        public static final int textColor=0x7f0100a8;
        public static final int textSize=0x7f0100a7;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200bc;
    }
    public static final class id {
        public static final int bottom=0x7f0e0026;
        public static final int left=0x7f0e0027;
        public static final int right=0x7f0e0028;
        public static final int top=0x7f0e0029;
    }
    public static final class integer {

        public static final int cv_default_marker_radius=0x7f090000;

    }
    public static final class string {
        public static final int app_name=0x7f0700b0;
    }
    public static final class styleable {

        /**
         * Attributes for the CircularView class.
         */
        public static final int[] CircularView={
                R.attr.text, R.attr.textSize, R.attr.textColor, R.attr.centerBackgroundColor,
                R.attr.centerDrawable, R.attr.markerStartingPoint, R.attr.drawHighlightedMarkerOnTop,
                R.attr.highlightedDegree, R.attr.animateMarkersOnStillHighlight,
                R.attr.fitToCircle, R.attr.editMode_markerCount, R.attr.editMode_markerRadius
        };
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#animateMarkersOnStillHighlight}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_animateMarkersOnStillHighlight=8;
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#centerBackgroundColor}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_centerBackgroundColor=3;
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#centerDrawable}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_centerDrawable=4;
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#drawHighlightedMarkerOnTop}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_drawHighlightedMarkerOnTop=6;
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#editMode_markerCount}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_editMode_markerCount=10;
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#editMode_markerRadius}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_editMode_markerRadius=11;
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#fitToCircle}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_fitToCircle=9;
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#highlightedDegree}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_highlightedDegree=7;
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#markerStartingPoint}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_markerStartingPoint=5;
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#text}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_text=0;
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#textColor}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_textColor=2;
        /**
         * <p>This symbol is the offset where the {@link com.zenritix.circularview.R.attr#textSize}
         * attribute's value can be found in the {@link #CircularView} array.
         */
        public static final int CircularView_textSize=1;
    }
}
