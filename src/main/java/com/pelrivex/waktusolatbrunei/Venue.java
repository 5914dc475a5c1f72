package com.pelrivex.waktusolatbrunei;

/**
 * A mosque or halal place near the user, as HalalAdapter lists it: the distance is in kilometres
 * when it comes from the server, else in metres. Its id and coordinates are what HalalMapActivity
 * is started with.
 */
public class Venue {
    String id;
    String name;
    String city;
    /**
     * This is text with no unit. Whether it means kilometres or metres depends on where the venue
     * came from.
     */
    String distance;
    String imageUrl;
    String latitude;
    String longitude;

    /**
     * Every value is kept as the string it was given. Nothing is parsed or checked here, so a bad
     * coordinate only shows where it is read.
     */
    public Venue(String id, String name, String city, String distance, String imageUrl, String latitude, String longitude) {
        this.id = id;
        this.name = name;
        this.city = city;
        this.distance = distance;
        this.imageUrl = imageUrl;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
