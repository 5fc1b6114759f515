// Stand-in for Google Play services' Street View (not served here): a plain view in place of the
// panorama, and the one StreetViewPanorama that the app steers.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class StreetViewPanoramaFragment extends Fragment {

    private final StreetViewPanorama panorama = new StreetViewPanorama();

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        callback.onStreetViewPanoramaReady(panorama);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(0xFF87CEEB);
        return view;
    }
}
