/*
 * Shows a Google map with one marker placed at the coordinates from the intent. onCreate reads the
 * extras and asks the layout's map fragment for its map; onMapReady then adds the marker and
 * centres the camera on it.
 */
package mytrip.app.mytripapp.UI.Activites;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import mytrip.app.mytripapp.R;

/**
 * A map with a marker on the "latitude"/"longitude" it is given, centred there.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    LatLng latLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // A missing extra defaults to 0, so without coordinates the marker sits at latitude 0,
        // longitude 0.
        latLng = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        // The map fragment comes from the layout. getMapAsync calls onMapReady once the map can be
        // used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(latLng));
        // newLatLng changes only the centre; the zoom stays at the map's current level.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }
}
