package com.pelrivex.waktusolatbrunei;

/**
 * A mosque or halal place near the user, as HalalAdapter lists it: the distance is in metres
 * when it comes from the server, else in kilometres.
 */
public class Venue {
    String name;
    String city;
    String distance;
    String imageUrl;

    public Venue(String name, String city, String distance, String imageUrl) {
        this.name = name;
        this.city = city;
        this.distance = distance;
        this.imageUrl = imageUrl;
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
}
