package com.pelrivex.waktusolatbrunei;

/**
 * An alias from a city name the geocoder gives to the place name used in the kawasan tables.
 */
public class GpsMappingModel {
    /**
     * location is compared with the geocoder's city name; mappingLocation is the name then used in
     * the tables.
     */
    String location;
    String mappingLocation;

    public GpsMappingModel(String location, String mappingLocation) {
        this.location = location;
        this.mappingLocation = mappingLocation;
    }

    public String getLocation() {
        return location;
    }

    public String getMappingLocation() {
        return mappingLocation;
    }
}
