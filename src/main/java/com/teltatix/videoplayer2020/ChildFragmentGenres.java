/*
 * Feeds ChildFragmentGroup the genre as grouping key, "Genres" as list name and the Genres load
 * type.
 */
package com.teltatix.videoplayer2020;

/**
 * The genre tab: songs grouped by genre.
 */
public class ChildFragmentGenres extends ChildFragmentGroup {

    @Override
    String getKey(SongDetail songDetail) {
        return songDetail.getGenre();
    }

    @Override
    String getListName() {
        return "Genres";
    }

    @Override
    PhoneMediaControl.SonLoadFor getLoadFor() {
        // Its ordinal is the type playGroup passes to setPlaylist.
        return PhoneMediaControl.SonLoadFor.Genres;
    }
}
