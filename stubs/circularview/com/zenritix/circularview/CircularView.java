// Stand-in for the CircularView library's view (the library can't be had here): only what
// ChangeLanguageFragment calls. Written for this app; see README "stubs/".
package com.zenritix.circularview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A square view that draws its adapter's markers evenly round a circle, the first at the top and
 * the rest clockwise. A tap on a marker calls onMarkerClick, a tap elsewhere onClick.
 */
public class CircularView extends View {

    public interface OnClickListener {
        void onClick(CircularView view);

        void onMarkerClick(CircularView view, Marker marker, int markerIndex);
    }

    public interface OnHighlightAnimationEndListener {
        void onHighlightAnimationEnd(CircularView view, Marker marker, int markerId);
    }

    private final List<Marker> markers = new ArrayList<>();
    private OnClickListener clickListener;
    private OnHighlightAnimationEndListener highlightListener;

    public CircularView(Context context) {
        super(context);
    }

    public CircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(SimpleCircularViewAdapter adapter) {
        markers.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            Marker marker = new Marker(this, i);
            adapter.setupMarker(i, marker);
            markers.add(marker);
        }
        requestLayout();
        invalidate();
    }

    public void setOnCircularViewObjectClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * The listener is only stored: this stub has no highlight animation, so
     * onHighlightAnimationEnd is never called, unlike the library, which calls it when a highlight
     * animation ends.
     */
    public void setOnHighlightAnimationEndListener(OnHighlightAnimationEndListener listener) {
        highlightListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeMarkers();
    }

    private void placeMarkers() {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        for (Marker marker : markers) {
            float distance = marker.radius;
            if (marker.fitToCircle && marker.drawable != null) {
                float half = Math.max(marker.drawable.getIntrinsicWidth(), marker.drawable.getIntrinsicHeight()) / 2f;
                distance = Math.min(distance, Math.min(cx, cy) - half);
            }
            double angle = -Math.PI / 2 + 2 * Math.PI * marker.getId() / markers.size();
            marker.x = cx + (float) (distance * Math.cos(angle));
            marker.y = cy + (float) (distance * Math.sin(angle));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        placeMarkers();
        for (Marker marker : markers) {
            if (marker.drawable == null) {
                continue;
            }
            int halfW = marker.drawable.getIntrinsicWidth() / 2, halfH = marker.drawable.getIntrinsicHeight() / 2;
            marker.drawable.setBounds((int) marker.x - halfW, (int) marker.y - halfH, (int) marker.x + halfW, (int) marker.y + halfH);
            marker.drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        placeMarkers();
        if (clickListener != null) {
            for (Marker marker : markers) {
                if (marker.contains(event.getX(), event.getY())) {
                    clickListener.onMarkerClick(this, marker, marker.getId());
                    return true;
                }
            }
            clickListener.onClick(this);
        }
        return true;
    }
}
