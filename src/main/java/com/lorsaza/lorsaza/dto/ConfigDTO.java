package com.lorsaza.lorsaza.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the config answer: {"app": {"total_new": n, "match_criteria": [...]}}.
 */
public class ConfigDTO {

    public AppDTO app;

    public static class AppDTO {

        @SerializedName("total_new")
        public Long totalNew;

        @SerializedName("match_criteria")
        public List<MatchCriteriaDTO> matchCriteria;
    }
}
