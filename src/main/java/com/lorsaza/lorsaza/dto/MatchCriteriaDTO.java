package com.lorsaza.lorsaza.dto;

/**
 * Gson mapping of one match criterion in the config answer; the keys match the field names.
 */
public class MatchCriteriaDTO {

    private Long id;
    private String identifier;
    private String name;
    private String value;
    private String type;

    public Long getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
