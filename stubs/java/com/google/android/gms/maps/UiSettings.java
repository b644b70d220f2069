// Stand-in for the Google Maps UiSettings: the text map draws no zoom controls, so the switch
// has nothing to change.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
