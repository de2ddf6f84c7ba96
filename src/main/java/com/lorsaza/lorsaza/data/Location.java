/*
 * Holds one row of the LOCATION table: a local key, a text identifier, postal address parts and a
 * coordinate pair, all as nullable values. LocationDao builds it from cursor rows and reads it
 * back through the getters. Vacature.getLocation loads one by its locationId and caches it.
 */
package com.lorsaza.lorsaza.data;

/**
 * Entity mapped to table LOCATION.
 */
public class Location {

    /**
     * Local SQLite row key, distinct from identifier; Vacature.locationId refers to this value and
     * setLocation copies it, so it should be set before the location is linked.
     */
    private Long id;
    /**
     * Stored as TEXT with no uniqueness rule in the table, so two rows may share it.
     */
    private String identifier;
    private String address;
    private String city;
    private String country;
    private String state;
    private String zipCode;
    /**
     * Latitude and longitude are kept as strings, not numbers, and are stored unchanged in TEXT
     * columns; any parsing is left to the caller.
     */
    private String geoLatitude;
    private String geoLongitude;

    /**
     * Argument order equals the column order 0 to 8 read by LocationDao.readEntity.
     */
    public Location(Long id, String identifier, String address, String city, String country, String state, String zipCode, String geoLatitude, String geoLongitude) {
        this.id = id;
        this.identifier = identifier;
        this.address = address;
        this.city = city;
        this.country = country;
        this.state = state;
        this.zipCode = zipCode;
        this.geoLatitude = geoLatitude;
        this.geoLongitude = geoLongitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getGeoLatitude() {
        return geoLatitude;
    }

    public void setGeoLatitude(String geoLatitude) {
        this.geoLatitude = geoLatitude;
    }

    public String getGeoLongitude() {
        return geoLongitude;
    }

    public void setGeoLongitude(String geoLongitude) {
        this.geoLongitude = geoLongitude;
    }

}
