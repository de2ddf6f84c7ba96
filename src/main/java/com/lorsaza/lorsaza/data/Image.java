/*
 * Holds one row of the IMAGE table as a plain mutable object: a key, two strings for the full
 * image and its thumbnail, and the pixel height and width of each. ImageDao builds it from cursor
 * rows through the constructor or the setters, and reads it back through the getters when binding
 * statements.
 */
package com.lorsaza.lorsaza.data;

/**
 * Entity mapped to table IMAGE.
 */
public class Image {

    /**
     * Null until the row is inserted; ImageDao.updateKeyAfterInsert then stores the SQLite row id
     * here.
     */
    private Long id;
    private String image;
    private String thumbnail;
    /**
     * Dimensions are boxed Integers, so a NULL column stays null instead of turning into 0.
     */
    private Integer imageHeight;
    private Integer imageWidth;
    private Integer thumbnailHeight;
    private Integer thumbnailWidth;

    /**
     * Argument order matches the column order 0 to 6 that ImageDao.readEntity reads, so adding a
     * field means changing both.
     */
    public Image(Long id, String image, String thumbnail, Integer imageHeight, Integer imageWidth, Integer thumbnailHeight, Integer thumbnailWidth) {
        this.id = id;
        this.image = image;
        this.thumbnail = thumbnail;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.thumbnailWidth = thumbnailWidth;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public Integer getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(Integer thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public Integer getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(Integer thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

}
