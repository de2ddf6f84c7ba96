/*
 * Gson target for a location. The postal_code and contact_info JSON keys map through
 * SerializedName; the other fields match by name.
 */
package com.lorsaza.lorsaza.service;

import com.google.gson.annotations.SerializedName;

public class LocationDTO {

    public String address;

    @SerializedName("postal_code")
    public String postalCode;

    public String country;

    public String name;

    @SerializedName("contact_info")
    public String contactInfo;

    public String description;
}
