// Stand-in for Google Play services' SupportMapFragment: a support Fragment showing a plain map view of one GoogleMap. No Play services app on this host.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public GoogleMap getMap() {
        if (map == null) {
            Context context = getActivity() != null ? getActivity() : getContext();
            map = new GoogleMap(context);
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new PlainMapView(inflater.getContext(), getMap());
    }
}
