/*
 * Feeds ChildFragmentGroup the album as grouping key, "Albums" as list name and the Albums load
 * type.
 */
package com.teltatix.videoplayer2020;

/**
 * The album tab: songs grouped by album.
 */
public class ChildFragmentAlbum extends ChildFragmentGroup {

    @Override
    String getKey(SongDetail songDetail) {
        // A null or empty album ends up in the "Unknown" group.
        return songDetail.getAlbum();
    }

    @Override
    String getListName() {
        return "Albums";
    }

    @Override
    PhoneMediaControl.SonLoadFor getLoadFor() {
        return PhoneMediaControl.SonLoadFor.Albums;
    }
}
