/*
 * Plain data holder for one COMPANY row, which CompanyDao builds through the all-fields
 * constructor and reads or updates through the getters and setters.
 */
package com.lorsaza.lorsaza.data;

/**
 * Entity mapped to table COMPANY.
 */
public class Company {

    /**
     * Primary key, mapped to the _id column; null until it is assigned, and CompanyDao sets it
     * from the new row id after an insert.
     */
    private Long id;
    /**
     * A separate numeric value stored in the COMPANY_ID column, distinct from the local key id.
     */
    private Long companyId;
    private String identifier;
    private String name;
    private String profile;
    private String culture;

    public Company(Long id, Long companyId, String identifier, String name, String profile, String culture) {
        this.id = id;
        this.companyId = companyId;
        this.identifier = identifier;
        this.name = name;
        this.profile = profile;
        this.culture = culture;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

}
