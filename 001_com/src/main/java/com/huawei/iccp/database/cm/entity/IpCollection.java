/*
 * JPA entity for TBL_IPCOLLECTION that maps only a generated key, which the provider writes when a
 * new instance is persisted.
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
 * One row of TBL_IPCOLLECTION. Ids come from TBL_IPCOLLECTION_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "TBL_IPCOLLECTION")
@SequenceGenerator(name = "CM_SEQ_TBL_IPCOLLECTION", sequenceName = "TBL_IPCOLLECTION_ID_SEQ", allocationSize = 1)
public class IpCollection implements Serializable {

    /**
     * A changed value makes older serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -2728420676139944625L;

    /**
     * Names the class-level generator, so keys are drawn from that sequence; both names must stay
     * alike.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_TBL_IPCOLLECTION")
    private Long id;

    /**
     * Null before persist, because no setter exists.
     */
    public Long getId() {
        return id;
    }
}
