/*
 * Holds one row of MATCH_CRITERIA: a key, a text identifier, a name, a value and a type as
 * strings, and a nullable appFilter flag. MatchCriteriaDao fills it from rows and reads it for
 * writes.
 */
package com.lorsaza.lorsaza.data;

/**
 * Entity mapped to table MATCH_CRITERIA.
 */
public class MatchCriteria {

    private Long id;
    private String identifier;
    private String name;
    private String value;
    private String type;
    /**
     * Has three states: true, false, or null when the column is NULL; MatchCriteriaDao stores it
     * as 1 or 0.
     */
    private Boolean appFilter;

    /**
     * Parameter order follows columns 0 to 5 as MatchCriteriaDao.readEntity reads them.
     */
    public MatchCriteria(Long id, String identifier, String name, String value, String type, Boolean appFilter) {
        this.id = id;
        this.identifier = identifier;
        this.name = name;
        this.value = value;
        this.type = type;
        this.appFilter = appFilter;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getAppFilter() {
        return appFilter;
    }

    public void setAppFilter(Boolean appFilter) {
        this.appFilter = appFilter;
    }

}
