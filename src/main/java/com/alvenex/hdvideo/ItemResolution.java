/*
 * Holds one downloadable video choice. It always has a link, plus either a resolution and video id
 * or a display name, depending on which constructor built it; unset fields stay null.
 */
package com.alvenex.hdvideo;

public class ItemResolution {

    private String resolution;
    private String link;
    private String idVideo;
    private String nameVideo;

    /**
     * downloadFB reads getLink() and getIdVideo() of the chosen entry, and the id becomes the
     * saved file's name.
     */
    public ItemResolution(String resolution, String link, String idVideo) {
        super();
        this.resolution = resolution;
        this.link = link;
        this.idVideo= idVideo;
    }

    public ItemResolution(String link, String nameVideo) {
        super();
        this.link = link;
        this.nameVideo = nameVideo;
    }

    public String getResolution() {
        return resolution;
    }
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
    public void setLink(String link) {

        this.link = link;
    }
    public String getLink() {
        return link;
    }

    public String getIdVideo() {
        return idVideo;
    }

    public void setIdVideo(String idVideo) {
        this.idVideo = idVideo;
    }

    public void setNameVideo(String nameVideo) {
        this.nameVideo = nameVideo;
    }

    public String getNameVideo() {
        return nameVideo;
    }

}
