package com.pelrivex.waktusolatbrunei;

/**
 * A greeting card or a plugin in the grid of GridViewKadAdapter: its title, its small icon, its
 * image, and what tapping it opens (the card's image, the plugin's store page).
 */
public class PhotoItem {
    String title;
    String iconUrl;
    String imageUrl;
    String link;

    /**
     * For a card the link is its image; for a plugin, its store page, which PluginActivity parses.
     */
    public PhotoItem(String title, String iconUrl, String imageUrl, String link) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.link = link;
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

    public String getLink() {
        return link;
    }
}
