package com.teltatix.videoplayer2020.Video;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The two video tabs: page 0 lists every video, page 1 the folders. A state adapter, because
 * VideoFragment is rebuilt on each tab switch and hands in its new child fragment manager.
 */
public class VideoViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final String[] TITLES = {"Videos", "Folders"};
    private final FragmentActivity activity;

    public VideoViewPagerAdapter(FragmentManager fm, FragmentActivity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new AllVideoFragment(activity);
        }
        return new VideoFolderFragment(activity);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
