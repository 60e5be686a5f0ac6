// Stand-in for Google Play services' SupportMapFragment: a support fragment holding a map and its plain view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.view = new MapView(inflater.getContext(), map);
		return map.view;
	}
}
