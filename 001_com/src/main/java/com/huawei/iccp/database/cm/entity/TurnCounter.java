/*
 * Maps a TBL_TURNCOUNTER row to an entity holding only its id; there is no setter, so application
 * code can read the id but never assign it.
 */
package com.huawei.iccp.database.cm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One row of TBL_TURNCOUNTER. Ids come from TBL_TURNCOUNTER_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "TBL_TURNCOUNTER")
@SequenceGenerator(name = "CM_SEQ_TBL_TURNCOUNTER", sequenceName = "TBL_TURNCOUNTER_ID_SEQ", allocationSize = 1)
public class TurnCounter implements Serializable {

    private static final long serialVersionUID = -4447691231590331889L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_TBL_TURNCOUNTER")
    private Long id;

    public Long getId() {
        return id;
    }
}
