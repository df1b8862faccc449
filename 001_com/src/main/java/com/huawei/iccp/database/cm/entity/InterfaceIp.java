/*
 * JPA entity for the interface address table that maps only its surrogate key; the provider
 * assigns the key on persist through the named generator.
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
 * One row of TBL_INTERFACE_IP (interface addresses). Ids come from TBL_INTERFACE_IP_ID_SEQ, one
 * value per insert.
 */
@Entity
@Table(name = "TBL_INTERFACE_IP")
@SequenceGenerator(name = "CM_SEQ_TBL_INTERFACE_IP", sequenceName = "TBL_INTERFACE_IP_ID_SEQ", allocationSize = 1)
public class InterfaceIp implements Serializable {

    /**
     * Kept fixed so serialized copies remain compatible; a new value invalidates older serialized
     * forms.
     */
    private static final long serialVersionUID = 2925447036224616048L;

    /**
     * This generator name must match the class-level sequence declaration, so renaming one means
     * renaming both.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_TBL_INTERFACE_IP")
    private Long id;

    /**
     * Null for an instance the provider has not yet persisted.
     */
    public Long getId() {
        return id;
    }
}
