/*
 * Holds one row of a link table that pairs a match-criteria id with a vacancy id, under a nullable
 * primary key of its own.
 */
package com.lorsaza.lorsaza.data;

/**
 * Entity mapped to table "VACA_TO_MATCH_ENTITY".
 */
public class VacaToMatchEntity {

    /**
     * Null until the row is inserted; VacaToMatchEntityDao then writes the generated row id back
     * here.
     */
    private Long id;
    /**
     * Both link ids are boxed so a NULL column reads back as null rather than zero.
     */
    private Long matchCriteriaId;
    private Long vacaId;

    public VacaToMatchEntity() {
    }

    public VacaToMatchEntity(Long id) {
        this.id = id;
    }

    public VacaToMatchEntity(Long id, Long matchCriteriaId, Long vacaId) {
        this.id = id;
        this.matchCriteriaId = matchCriteriaId;
        this.vacaId = vacaId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMatchCriteriaId() {
        return matchCriteriaId;
    }

    public void setMatchCriteriaId(Long matchCriteriaId) {
        this.matchCriteriaId = matchCriteriaId;
    }

    public Long getVacaId() {
        return vacaId;
    }

    public void setVacaId(Long vacaId) {
        this.vacaId = vacaId;
    }

}
