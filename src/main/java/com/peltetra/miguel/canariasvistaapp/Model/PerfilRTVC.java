package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * One RSS item: title, description, link and publication date as read from the feed.
 */
public class PerfilRTVC {

    private String title;
    private String description;
    private String link;
    private String pubDate;

    /**
     * Argument order is title, description, link, pubDate; all are Strings, so a swapped pair
     * still compiles. pubDate stays the feed's text.
     */
    public PerfilRTVC(String title, String description, String link, String pubDate) {
        this.title = title;
        this.description = description;
        this.link = link;
        this.pubDate = pubDate;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }
}
