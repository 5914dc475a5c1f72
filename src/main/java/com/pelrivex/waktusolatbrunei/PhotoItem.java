package com.pelrivex.waktusolatbrunei;

/**
 * A greeting card in the grid of GridViewKadAdapter: its title, its small icon and its image.
 */
public class PhotoItem {
    String title;
    String iconUrl;
    String imageUrl;

    public PhotoItem(String title, String iconUrl, String imageUrl) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
