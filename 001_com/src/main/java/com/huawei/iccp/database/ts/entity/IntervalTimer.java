/*
 * Maps a TBL_TS_INTERVALTIMER row to an entity whose only state is its generated id, with a getter
 * and no setter, so code reads the id but never assigns it.
 */
package com.huawei.iccp.database.ts.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One row of TBL_TS_INTERVALTIMER in timerservicerdb. Ids come from TBL_TS_INTERVALTIMER_ID_SEQ,
 * one value per insert.
 */
@Entity
@Table(name = "TBL_TS_INTERVALTIMER")
@SequenceGenerator(name = "TS_SEQ_TBL_TS_INTERVALTIMER", sequenceName = "TBL_TS_INTERVALTIMER_ID_SEQ", allocationSize = 1)
public class IntervalTimer implements Serializable {

    private static final long serialVersionUID = -2994609291651883210L;

    /**
     * Resolves by name to the class-level TS_SEQ_TBL_TS_INTERVALTIMER generator, so both must be
     * renamed together.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "TS_SEQ_TBL_TS_INTERVALTIMER")
    private Long id;

    public Long getId() {
        return id;
    }
}
