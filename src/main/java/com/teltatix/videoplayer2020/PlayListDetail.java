package com.teltatix.videoplayer2020;

/**
 * A row of the PlayList table with its song count. Id 0 marks a playlist not stored yet.
 */
public class PlayListDetail {

    private String title;
    private int id;
    private int numberOfSongs;

    public PlayListDetail(String title, int id, int numberOfSongs) {
        this.title = title;
        this.id = id;
        this.numberOfSongs = numberOfSongs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getNumberOfSongs() {
        return numberOfSongs;
    }
}
