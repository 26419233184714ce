/*
 * Holds one news item as a plain record of getters and setters with no logic. Because the class is
 * Serializable, every field must be serializable too. String, int and byte[] all are, so any new
 * field of another type must also be Serializable or be marked transient.
 */
package jp.cyvonex.superformula.entity;

import java.io.Serializable;

/**
 * One news item, a row of the NEWS table. It is Serializable because fragments pass it in their
 * arguments under "news". newsType reads 0 until set; the other fields read null until set.
 */
public class NewsEntity implements Serializable {

    /**
     * No serialVersionUID is declared, so the serial id is computed from the class itself, and
     * adding or changing a field changes that id.
     */
    String newsId;

    int newsType;

    String title;

    String link;

    String newsDate;

    String newsText;

    String author;

    String imageUrl;

    /**
     * getThumbnail returns this same array, not a copy, so changing the returned bytes changes the
     * entity.
     */
    byte[] thumbnail;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public String getNewsText() {
        return newsText;
    }

    public void setNewsText(String newsText) {
        this.newsText = newsText;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }
}
