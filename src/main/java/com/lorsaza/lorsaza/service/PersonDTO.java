/*
 * Gson target for a person profile. Snake-case JSON keys map to fields through SerializedName,
 * location nests a LocationDTO, and current and past positions arrive as lists of PositionDTO.
 */
package com.lorsaza.lorsaza.service;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PersonDTO {

	@SerializedName("linkedin_profile_id")
	public String linkedInId;

	@SerializedName("first_name")
	public String firstName;

	@SerializedName("last_name")
	public String lastName;

	public LocationDTO location;

	public String industry;

	public String headline;

	@SerializedName("picture_url")
	public String pictureUrl;

	@SerializedName("profile_url")
	public String publicProfileUrl;

	@SerializedName("three_current_positions")
    public ArrayList<PositionDTO> threeCurrentPositions;

    @SerializedName("three_past_positions")
    public ArrayList<PositionDTO> threePastPositions;
	
}
