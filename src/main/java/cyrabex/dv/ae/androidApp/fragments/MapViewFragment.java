/*
 * Inflates the fragment_map layout and adds no data, listeners or state; the empty public
 * constructor lets the system re-create it.
 */
package cyrabex.dv.ae.androidApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cyrabex.dv.ae.androidApp.R;

public class MapViewFragment extends Fragment {


    public MapViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }


}
