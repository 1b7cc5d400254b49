package com.alvenex.hdvideo;

import android.graphics.Bitmap;

/**
 * One downloaded video of the Download tab: the file's path, its thumbnail and its file name.
 */
public class LocalVideoClass {

    private String url;
    private Bitmap image;
    private String videoname;

    public LocalVideoClass(String url, Bitmap image, String videoname) {
        this.url = url;
        this.image = image;
        this.videoname = videoname;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getVideoname() {
        return videoname;
    }
}
