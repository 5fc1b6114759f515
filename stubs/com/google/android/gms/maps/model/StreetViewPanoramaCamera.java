// Stand-in for Google Play services' Street View (not served here): the panorama's camera; its
// bearing is kept between 0 and 360 degrees.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaCamera {
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaCamera(float zoom, float tilt, float bearing) {
        this.zoom = zoom;
        // This stub keeps any tilt as given, whereas the Google Maps class rejects a tilt outside
        // -90 to 90 degrees.
        this.tilt = tilt;
        this.bearing = ((bearing % 360) + 360) % 360;
    }

    public StreetViewPanoramaOrientation getOrientation() {
        return new StreetViewPanoramaOrientation(tilt, bearing);
    }

    public static class Builder {
        private float zoom, tilt, bearing;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public StreetViewPanoramaCamera build() {
            return new StreetViewPanoramaCamera(zoom, tilt, bearing);
        }
    }
}
