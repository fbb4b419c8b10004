package com.peltetra.miguel.canariasvistaapp.Model;

/**
 * One Canarias7 RSS item as Canarias7Adapter shows it: title, description and publication date.
 * Nothing in the app builds one yet.
 */
public class PerfilCanarias7 {

    /**
     * There is no constructor taking values and no setter, so these fields are never assigned and
     * the getters return null.
     */
    private String title;
    private String description;
    private String pubDate;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPubDate() {
        return pubDate;
    }
}
