package com.teltatix.videoplayer2020.Video;

/**
 * One video row from MediaStore, with its size, date and duration already formatted for display.
 */
public class VideoItem {
    private String _ID;
    /**
     * Preformatted, for example "1.5 MB".
     */
    private String SIZE;
    /**
     * Modified date as "dd-MM-yyyy".
     */
    private String DATE;
    /**
     * Absolute path of the file.
     */
    private String DATA;
    private String DISPLAY_NAME;
    /**
     * "mm:ss" or "hh:mm:ss". Stays null when the file's metadata could not be read.
     */
    private String DURATION;
    private boolean checked;
    private int viewType;

    public VideoItem() {
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }

    public String getSIZE() {
        return SIZE;
    }

    public void setSIZE(String SIZE) {
        this.SIZE = SIZE;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getDISPLAY_NAME() {
        return DISPLAY_NAME;
    }

    public void setDISPLAY_NAME(String DISPLAY_NAME) {
        this.DISPLAY_NAME = DISPLAY_NAME;
    }

    public String getDURATION() {
        return DURATION;
    }

    public void setDURATION(String DURATION) {
        this.DURATION = DURATION;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
