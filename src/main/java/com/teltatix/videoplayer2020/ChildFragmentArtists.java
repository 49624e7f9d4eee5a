/*
 * Feeds ChildFragmentGroup the artist as grouping key, "Artist" as list name and the Artists load
 * type.
 */
package com.teltatix.videoplayer2020;

/**
 * The artist tab: songs grouped by artist.
 */
public class ChildFragmentArtists extends ChildFragmentGroup {

    @Override
    String getKey(SongDetail songDetail) {
        return songDetail.getArtist();
    }

    @Override
    String getListName() {
        // Stored when a group plays and compared on bind to mark the playing row.
        return "Artist";
    }

    @Override
    PhoneMediaControl.SonLoadFor getLoadFor() {
        return PhoneMediaControl.SonLoadFor.Artists;
    }
}
