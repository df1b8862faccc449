/*
 * JPA mapping of a TURNINFO row reduced to its generated Long id, read through the sole getter.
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
 * One row of TURNINFO. Ids come from TURNINFO_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "TURNINFO")
@SequenceGenerator(name = "CM_SEQ_TURNINFO", sequenceName = "TURNINFO_ID_SEQ", allocationSize = 1)
public class TurnInfo implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -2569137081267928269L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_TURNINFO")
    private Long id;

    /**
     * Returns null for an instance that has not yet been persisted.
     */
    public Long getId() {
        return id;
    }
}
