// Stand-in for the Google Maps GoogleMap: keeps the markers and camera, and renders them as text
// into the TextView of its SupportMapFragment while that fragment has a view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    /** Told when an animateCamera call ends. */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2;
    private TextView view;

    GoogleMap() {
    }

    public void clear() {
        markers.clear();
        render();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        render();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        cameraZoom = update.zoom;
        render();
    }

    /** Moves at once: there is no animation to wait for. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Called by SupportMapFragment with its view, or null when the view goes away. */
    void setView(TextView view) {
        this.view = view;
        render();
    }

    private void render() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (MarkerOptions m : markers) {
            text.append(m.getTitle()).append(" (").append(m.getPosition()).append(")\n");
        }
        text.append("Camera: ").append(cameraTarget).append(" zoom ").append(cameraZoom);
        view.setText(text);
    }
}
