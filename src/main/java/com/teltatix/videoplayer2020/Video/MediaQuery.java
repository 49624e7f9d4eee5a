/*
 * Reads video rows from MediaStore's external video table through the context's ContentResolver
 * and turns them into FolderModel or VideoItem objects holding display-ready strings. getVideos
 * lists every video and getAllVideo one bucket's videos. Both map a numeric sort code to an ORDER
 * BY clause and open each file through a FileProvider URI to read its duration. The private
 * helpers size, date and duration turn raw column values into text. All queries run synchronously
 * on the calling thread.
 */
package com.teltatix.videoplayer2020.Video;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MediaQuery {

    final Context context;

    public MediaQuery(Context context) {
        this.context = context;
    }

    /**
     * Works in two passes: it first collects distinct bucket ids, then queries each bucket
     * newest-first. The first row of each bucket supplies the folder name, the path of its most
     * recently modified video and the id, and getCount gives the number of videos.
     */
    public List<FolderModel> getfolderList() {
        Cursor cursor;
        cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"bucket_id"}, null, null, null);

        // LinkedHashSet drops repeated ids while keeping the order in which rows came back.
        LinkedHashSet<String> folderList = new LinkedHashSet<>();

        while (cursor.moveToNext()) {
            folderList.add(cursor.getString(0));
        }
        cursor.close();

        ArrayList<String> folderIdList = new ArrayList<>(folderList);

        String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID};

        ArrayList<FolderModel> folderModelArrayList = new ArrayList<>();

        for (int i = 0; i < folderIdList.size(); i++) {
            String selection = MediaStore.Video.Media.BUCKET_ID + " =?";
            String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{folderIdList.get(i)}, orderBy);

            // A bucket whose second query returns no rows adds no FolderModel.
            if (cursor.moveToNext()) {
                FolderModel folderModel = new FolderModel();

                folderModel.setBucket(cursor.getString(0));
                folderModel.setData(cursor.getString(1));
                folderModel.setBid(cursor.getString(2));
                // The row count of this bucket is stored as text, e.g. "12" for twelve videos.
                folderModel.setSize(String.valueOf(cursor.getCount()));
                folderModel.setViewType(1);

                folderModelArrayList.add(folderModel);
            }
            cursor.close();
        }

        return folderModelArrayList;

    }

    public List<VideoItem> getVideos(int sort) {
        Cursor cursor;
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION};

        String orderBy = null;

        // 0/1 sort by modified time newest or oldest first, 2/3 by duration longest or shortest,
        // 4/5 by name ascending or descending, 6/7 by size largest or smallest. Any other value
        // leaves orderBy null, so the provider's default order applies.
        switch (sort) {
            case 0:
                orderBy = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
                break;
            case 1:
                orderBy = MediaStore.Video.Media.DATE_MODIFIED;
                break;
            case 2:
                orderBy = MediaStore.Video.Media.DURATION + " DESC";
                break;
            case 3:
                orderBy = MediaStore.Video.Media.DURATION;
                break;
            case 4:
                orderBy = MediaStore.Video.Media.DISPLAY_NAME;
                break;
            case 5:
                orderBy = MediaStore.Video.Media.DISPLAY_NAME + " DESC";
                break;
            case 6:
                orderBy = MediaStore.Video.Media.SIZE + " DESC";
                break;
            case 7:
                orderBy = MediaStore.Video.Media.SIZE;
                break;
        }

        cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                orderBy);

        List<VideoItem> videoItemArrayList = new ArrayList<>();

        while (cursor.moveToNext()) {
            VideoItem videoItem = new VideoItem();

            videoItem.set_ID(cursor.getString(0));
            // SIZE arrives in bytes and DATE_MODIFIED in seconds; the helpers below format both.
            videoItem.setSIZE(size(cursor.getString(1)));
            videoItem.setDATE(date(cursor.getString(2)));
            videoItem.setDATA(cursor.getString(3));
            videoItem.setDISPLAY_NAME(cursor.getString(4));
            videoItem.setChecked(false);

            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    // The URI is built from this app's FileProvider authority, the package name
                    // plus ".provider". getUriForFile throws for a path outside the provider's
                    // configured roots, and the outer catch absorbs that.
                    Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(cursor.getString(3)));
                    mediaMetadataRetriever.setDataSource(context, videoUri);
                    videoItem.setDURATION(duration(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                } finally {
                    // Released in finally so the retriever is freed even when setDataSource or
                    // extraction fails.
                    mediaMetadataRetriever.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            videoItem.setViewType(1);

            videoItemArrayList.add(videoItem);
        }
        cursor.close();

        return videoItemArrayList;
    }

    /**
     * Uses the same row mapping and sort codes as getVideos, restricted to one bucket id through a
     * bound selection argument. Unlike getVideos, it does not call setChecked.
     */
    public List<VideoItem> getAllVideo(String bid, int order) {
        Cursor cursor;

        String selection = MediaStore.Images.Media.BUCKET_ID + " =?";
        String[] selectionArg = {bid};
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION};

        String oderBy = null;

        switch (order) {
            case 0:
                oderBy = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
                break;
            case 1:
                oderBy = MediaStore.Video.Media.DATE_MODIFIED;
                break;
            case 2:
                oderBy = MediaStore.Video.Media.DURATION + " DESC";
                break;
            case 3:
                oderBy = MediaStore.Video.Media.DURATION;
                break;
            case 4:
                oderBy = MediaStore.Video.Media.DISPLAY_NAME;
                break;
            case 5:
                oderBy = MediaStore.Video.Media.DISPLAY_NAME + " DESC";
                break;
            case 6:
                oderBy = MediaStore.Video.Media.SIZE + " DESC";
                break;
            case 7:
                oderBy = MediaStore.Video.Media.SIZE;
                break;
        }

        // The bucket id is passed as a selection argument that fills the "?" placeholder.
        cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArg,
                oderBy);

        List<VideoItem> videoItemArrayList = new ArrayList<>();

        while (cursor.moveToNext()) {
            VideoItem videoItem = new VideoItem();

            videoItem.set_ID(cursor.getString(0));
            videoItem.setSIZE(size(cursor.getString(1)));
            videoItem.setDATE(date(cursor.getString(2)));
            videoItem.setDATA(cursor.getString(3));
            videoItem.setDISPLAY_NAME(cursor.getString(4));

            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(cursor.getString(3)));
                    mediaMetadataRetriever.setDataSource(context, videoUri);
                    videoItem.setDURATION(duration(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                } finally {
                    mediaMetadataRetriever.release();
                }
            } catch (Exception e) {
                // As in getVideos, a failed duration read leaves the item in the list without a
                // duration.
                e.printStackTrace();
            }

            videoItem.setViewType(1);

            videoItemArrayList.add(videoItem);
        }
        cursor.close();

        return videoItemArrayList;
    }

    private String duration(String s) {
        // A null value from extractMetadata makes parseInt throw, which the callers' catch blocks
        // absorb.
        long milliSecond = Integer.parseInt(s);

        long hour = TimeUnit.MILLISECONDS.toHours(milliSecond);
        // Each unit is taken modulo the larger one: 3725000 ms gives hour 1, minutes 62 − 60 = 2,
        // seconds 3725 − 3720 = 5, so "01:02:05". 125000 ms gives "02:05".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliSecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSecond));
        long secons = TimeUnit.MILLISECONDS.toSeconds(milliSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSecond));

        if (hour < 1)
            return String.format("%02d:%02d", minutes, secons);
        else
            return String.format("%02d:%02d:%02d", hour, minutes, secons);
    }

    private String date(String s) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        // DATE_MODIFIED holds seconds since the epoch, so it is scaled to milliseconds and
        // formatted as day-month-year in the default time zone.
        return dateFormat.format(new Date(Long.parseLong(s) * 1000));
    }

    private String size(String s) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // FLOOR truncates instead of rounding, so 1023.999 KB shows as "1023.99 KB" and never
        // rises to "1024 KB".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        // Example: 2000 bytes gives 1.953125 KB, shown as "1.95 KB". 1572864 bytes gives 1536 KB,
        // which is 1024 or more, so it becomes 1.5 MB, shown as "1.5 MB".
        double kb = Double.parseDouble(s) / 1024.0;

        if (kb < 1024) {
            return decimalFormat.format(kb) + " KB";
        } else {
            double mb = kb / 1024.0;
            // Example: 3221225472 bytes gives 3072 MB, which is 1024 or more, so it is shown as "3
            // GB".
            if (mb < 1024)
                return decimalFormat.format(mb) + " MB";
            else
                return decimalFormat.format(mb / 1024.0) + " GB";
        }
    }
}
