package jp.cyvonex.superformula.entity;

import java.io.Serializable;

/**
 * One video, a row of the youtube table. It is Serializable because YoutubeFragment receives it
 * in its arguments. thumbnail holds the image bytes and stays null when no image was loaded.
 */
public class YoutubeEntity implements Serializable {

    String vid;

    String title;

    String imageurl;

    String vdate;

    String vtext;

    byte[] thumbnail;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getVdate() {
        return vdate;
    }

    public void setVdate(String vdate) {
        this.vdate = vdate;
    }

    public String getVtext() {
        return vtext;
    }

    public void setVtext(String vtext) {
        this.vtext = vtext;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }
}
