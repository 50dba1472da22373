package mytrip.app.mytripapp.UI.Activites;

import androidx.fragment.app.FragmentActivity;

public class ForgetPasswordActivity extends FragmentActivity {
    public void SetTitleToolbar(String title) {
    }
}
