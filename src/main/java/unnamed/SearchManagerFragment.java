/*
 * Hosts the search results in a ViewPager with a tab strip: a stream tab and an app-install tab.
 * onCreate runs initFragments, which builds the tab titles and the child fragments, passing the
 * current keyword and result lists to each child's newInstance. onCreateView attaches
 * SearchPagerAdapter, which serves those prebuilt fragments by position, to the pager and tab
 * strip. The app tab carries a new-mark when app results exist, cleared once that tab is selected.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tcast.util.PagerSlidingTabStrip;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

public class SearchManagerFragment extends Fragment {

    private static final String TAG = LogUtil.tag("SearchManagerFragment");

    private Context context;

    SearchPagerAdapter pagerAdapter;

    private PagerSlidingTabStrip tabStrip;

    private List<String> titles;

    private List<Fragment> pages;

    StreamResultFragment streamFragment;

    AppInstallFragment appInstallFragment;

    private String keyword;

    volatile int currentPage = 0;

    private int initialPage = 1;

    private ArrayList<RecommendedItem> streamItems = new ArrayList<>();

    private ArrayList<AppResource> appResources = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.info(TAG, "onActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate");

        // initFragments needs context, which onAttach sets before onCreate. It must also run
        // before onCreateView reads titles and pages.
        initFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.info(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_search_manager, container, false);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.search_tabs);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.search_pager);
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The limit equals the number of built pages, three, so every page stays alive instead of
        // being destroyed when off screen.
        pager.setOffscreenPageLimit(pages.size());
        tabStrip.setViewPager(pager);

        if(appResources.size()>0){

            // Index 1 is the app-install tab, matching the title order set in initFragments.
            tabStrip.showNewMark(1);

        }

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String title = titles.get(position);
                // The stream check can only matter if both titles were equal; in effect, selecting
                // the app-install tab clears its mark at index 1.
                if (!title.equals(getString(R.string.title_stream))
                        && title.equals(getString(R.string.title_app_install))) {
                    tabStrip.clearNewMark(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.context = activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The lists are rebuilt on each call, but each child fragment is created only once per
     * instance because of the null checks.
     */
    private void initFragments() {
        titles = new ArrayList<>();
        pages = new ArrayList<>();

        if (streamFragment == null) {
            streamFragment = (StreamResultFragment) StreamResultFragment.newInstance(keyword, streamItems);
        }

        if (appInstallFragment == null) {
            appInstallFragment = (AppInstallFragment) AppInstallFragment.newInstance(keyword, appResources);
        }


        if (!((NScreenApplication) context.getApplicationContext()).getResolutionInfo().overSea()) {


        }


        // Title order fixes tab positions: 0 is stream, 1 is app install.
        titles.add(getString(R.string.title_stream));
        titles.add(getString(R.string.title_app_install));

        pages.add(streamFragment);
        pages.add(appInstallFragment);

        // The adapter's count follows titles, which has two entries, so getItem is only asked for
        // positions 0 and 1.
        pages.add(new StreamResultFragment());
    }

    /**
     * Reads the outer fragment's titles and pages lists directly, so both must be filled before
     * the pager is given this adapter.
     */
    class SearchPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.MarkedTabAdapter {

        SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances held in pages, not a new fragment per call.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
