/*
 * Entity for UDSSRVDMINFO carrying only its id; the provider assigns the id on insert, and the
 * class offers only a getter for it.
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
 * One row of UDSSRVDMINFO. Ids come from UDSSRVDMINFO_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "UDSSRVDMINFO")
@SequenceGenerator(name = "CM_SEQ_UDSSRVDMINFO", sequenceName = "UDSSRVDMINFO_ID_SEQ", allocationSize = 1)
public class UdsSrvDmInfo implements Serializable {

    private static final long serialVersionUID = -2100014455311415582L;

    /**
     * The generator attribute names the class-level CM_SEQ_UDSSRVDMINFO generator, so both strings
     * must stay equal.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_UDSSRVDMINFO")
    private Long id;

    public Long getId() {
        return id;
    }
}
