package mytrip.app.mytripapp.UI.Activites;

import androidx.fragment.app.FragmentActivity;

public class DetailsPlaceActivity extends FragmentActivity {
}
