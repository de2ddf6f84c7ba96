/*
 * Gson data holder for one job position, mapping snake_case JSON keys onto fields. Dates are read
 * by the Gson instance that parses it; summary uses its own name as the key.
 */
package com.lorsaza.lorsaza.service;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PositionDTO {

    @SerializedName("company_industry")
    public String companyIndustry;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("company_linkedin_id")
    public String companyLinkedinId;

    @SerializedName("end_date")
    public Date endDate;

    @SerializedName("start_date")
    public Date startDate;

    @SerializedName("job_title")
    public String jobTitle;

    @SerializedName("is_current_position")
    public boolean isCurrentPosition;

    public String summary;
}
