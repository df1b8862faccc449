package com.huawei.iccp.database.ts.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One row of RESERVEDPARAS in timerservicerdb; the cm entity of the same name lives in cmdb. Ids
 * come from RESERVEDPARAS_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "RESERVEDPARAS")
@SequenceGenerator(name = "TS_SEQ_RESERVEDPARAS", sequenceName = "RESERVEDPARAS_ID_SEQ", allocationSize = 1)
public class ReservedParas implements Serializable {

    /**
     * Keep this value fixed; changing it breaks deserialization of ReservedParas instances
     * serialized earlier.
     */
    private static final long serialVersionUID = 2615443038584946761L;

    /**
     * Null until persist. Generator names are global to a persistence unit, so the TS_ prefix
     * keeps this one apart from generators named otherwise.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "TS_SEQ_RESERVEDPARAS")
    private Long id;

    public Long getId() {
        return id;
    }
}
