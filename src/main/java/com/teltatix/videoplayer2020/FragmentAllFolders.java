/*
 * Shows six music-library pages in a tabbed pager whose order comes from a saved tab order.
 * onCreateView reads orderTab before setupView builds the adapter, because the adapter maps each
 * tab position through orderTab to a content index that picks both the title and the child
 * fragment. The pager reopens the last viewed tab, saves each newly selected position, and
 * refreshes the playlist page whenever it is selected.
 */
package com.teltatix.videoplayer2020;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class FragmentAllFolders extends Fragment {
    /**
     * Indexed by content index, not tab position; its length fixes the tab count, so orderTab
     * needs at least six entries, each from 0 to 5.
     */
    public final String[] TITLESPAYVERSION = {"ALBUMS", "ARTISTS", "SONGS", "FOLDER MUSIC", "PLAYLIST", "GENRES"};
    MyPagerAdapter pagerAdapter;
    /**
     * Maps tab position to content index; it must be set before setupView, since the adapter and
     * page listener read it.
     */
    public int[] orderTab;
    private ViewPager pager;
    private TabLayout tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_folders, container, false);
        orderTab = MusicPreferance.getTabOrder(getActivity());
        setupView(view);
        getActivity().setTitle("Music Player");
        return view;
    }

    private void setupView(View view){
        pager = view.findViewById(R.id.pager);
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        // ViewPager treats limits below 1 as its default of 1, so neighbouring pages are still
        // built.
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(pagerAdapter);
        tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        // This runs before the listener is added, so restoring the tab neither saves it again nor
        // refreshes the playlist.
        pager.setCurrentItem(MusicPreferance.getLastViewFragment(getActivity()));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                MusicPreferance.saveLastViewFragment(getActivity(), position);
                // Content index 4 is the playlist page, wherever the tab order puts it.
                if (orderTab[position] == 4) {
                    FragmentPlaylistFolder.load_refeshData(getActivity());
                }
            }


            public void onPageScrollStateChanged(int state) {
            }
        });
        // Shrink pages as they move away from the centre
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {

            public void transformPage(View page, float position) {
                // Centred page (position 0) gives 0.5 + 1/2 = 1.0, a page one width away gives
                // 0.5, and a half-visible page (0.5) gives 0.75.
                float scaleFactor = 0.5f + ((Math.abs(Math.abs(position) - 1.0f)) / 2.0f);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }
        });


    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With orderTab starting {2, 0}, tab 0 is titled SONGS and tab 1 ALBUMS.
            return TITLESPAYVERSION[orderTab[position]];
        }

        @Override
        public int getCount() {
            return TITLESPAYVERSION.length;
        }

        @Override
        public Fragment getItem(int position) {
            int index = orderTab[position];
            if (index == 0) {
                return new ChildFragmentAlbum();
            }
            if (index == 1) {
                return new ChildFragmentArtists();
            }
            if (index == 2) {
                return new FragmentAllSongs();
            }
            if (index == 3) {
                return new ChildFragmentMp3();
            }
            if (index == 4) {
                return new FragmentPlaylistFolder();
            }
            if (index == 5) {
                return new ChildFragmentGenres();
            }
            // Reached only when orderTab holds a value outside 0 to 5.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as changed, so notifyDataSetChanged rebuilds them all through
            // getItem.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so after recreation pages come fresh from getItem rather
            // than from saved fragment state.
            return null;
        }
    }


}
