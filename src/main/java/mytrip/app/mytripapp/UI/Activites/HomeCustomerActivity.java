package mytrip.app.mytripapp.UI.Activites;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Fragments.HomeCustomerFragment;
import mytrip.app.mytripapp.UI.Fragments.LikesListFragment;
import mytrip.app.mytripapp.UI.Fragments.MoreFragment;
import mytrip.app.mytripapp.UI.Fragments.ReservationsFragment;
import mytrip.app.mytripapp.UI.Fragments.SearchFragment;

/**
 * The main screen: pages 0 search, 1 reservations, 2 home (shown first), 3 favourites and 4 more,
 * with a tab button for each.
 */
public class HomeCustomerActivity extends FragmentActivity {
    ViewPager viewPager;
    HomeCustomerFragment homeCustomerFragment = new HomeCustomerFragment();
    MoreFragment moreFragment = new MoreFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages load their data anew, so pages saved by an earlier instance are not restored:
        // the pager holds the new ones, which the map button and the location call reach.
        super.onCreate(null);
        setContentView(R.layout.activity_home_customer);
        FontManager.applyFont(this, findViewById(R.id.layout));
        final Fragment[] pages = {new SearchFragment(), new ReservationsFragment(), homeCustomerFragment,
                new LikesListFragment(), moreFragment};
        viewPager = findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        int[] tabs = {R.id.tab_search, R.id.tab_reservations, R.id.tab_home, R.id.tab_favourites, R.id.tab_more};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            findViewById(tabs[i]).setOnClickListener(view -> SetCurrentItemHome(page));
        }
        findViewById(R.id.btn_map).setOnClickListener(view -> homeCustomerFragment.getLocation());
        SetCurrentItemHome(2);
        // The pages are attached at the pager's first layout; the location that the home and more
        // pages hand to the map is asked for after it.
        viewPager.post(() -> {
            homeCustomerFragment.GetLocationUser();
            moreFragment.GetLocationUser();
        });
    }

    public void SetCurrentItemHome(int position) {
        viewPager.setCurrentItem(position);
    }

    public void recreateActivity() {
        recreate();
    }

    /**
     * The pages ask for location through the activity; each page hears the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
