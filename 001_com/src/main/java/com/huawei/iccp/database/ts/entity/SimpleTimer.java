/*
 * JPA entity for a TBL_TS_SIMPLETIMER row holding only its id, which stays null on a fresh object
 * until the provider persists it.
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
 * One row of TBL_TS_SIMPLETIMER in timerservicerdb. Ids come from TBL_TS_SIMPLETIMER_ID_SEQ, one
 * value per insert.
 */
@Entity
@Table(name = "TBL_TS_SIMPLETIMER")
@SequenceGenerator(name = "TS_SEQ_TBL_TS_SIMPLETIMER", sequenceName = "TBL_TS_SIMPLETIMER_ID_SEQ", allocationSize = 1)
public class SimpleTimer implements Serializable {

    private static final long serialVersionUID = 351561892532452834L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "TS_SEQ_TBL_TS_SIMPLETIMER")
    private Long id;

    public Long getId() {
        return id;
    }
}
