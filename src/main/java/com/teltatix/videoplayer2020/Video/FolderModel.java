package com.teltatix.videoplayer2020.Video;

/**
 * One video folder (MediaStore bucket). The fields are read directly within this package.
 */
public class FolderModel {
    /**
     * Bucket display name, shown as the folder title.
     */
    String bucket;
    /**
     * Path of the newest video in the bucket.
     */
    String data;
    /**
     * Bucket id, passed on as text.
     */
    String bid;
    /**
     * Number of videos in the bucket, as text.
     */
    String size;
    int viewType;

    public FolderModel() {
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
