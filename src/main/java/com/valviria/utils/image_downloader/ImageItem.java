/*
 * Mutable description of one image load. The caller fills it through setters and the loader reads
 * it back through getters; each field stays null until it is set.
 */
package com.valviria.utils.image_downloader;

import android.widget.ImageView;

/**
 * One image for ImageLoader: where to fetch it, the file it is cached in, and the view it is shown in.
 */
public class ImageItem {
    /**
     * LazyAdapter_VideoList sets this to the row position.
     */
    private long id;
    private String image_link;
    /**
     * Directory and name of the cached file; LazyAdapter_VideoList passes the video save path and
     * the row's trimmed title.
     */
    private String image_directory;
    private String image_name;
    private ImageView imageView;

    public void setId(long id) {
        this.id = id;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getImage_directory() {
        return image_directory;
    }

    public void setImage_directory(String image_directory) {
        this.image_directory = image_directory;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
