package mytrip.app.mytripapp.UI.Fragments;

import androidx.fragment.app.Fragment;

public class ReservationsFragment extends Fragment {
}
