/*
 * Holds one folder for the folder list: its title, absolute path and song count. The path has no
 * setter, and MediaController matches it to find the folder after the playing one.
 */
package com.teltatix.videoplayer2020;

import java.io.Serializable;

/**
 * A folder of songs: its display title, its absolute path and how many songs it lists.
 */
public class FolderDetail implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String path;
    private int numberOfSongs;

    public FolderDetail(String title, String path, int numberOfSongs) {
        this.title = title;
        this.path = path;
        this.numberOfSongs = numberOfSongs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public int getNumberOfSongs() {
        return numberOfSongs;
    }

    public void setNumberOfSongs(int numberOfSongs) {
        this.numberOfSongs = numberOfSongs;
    }
}
