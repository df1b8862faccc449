/*
 * Maps TBL_NETOPEN to a JPA entity whose only state is its key, which the provider assigns on
 * persist.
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
 * One row of TBL_NETOPEN. Ids come from TBL_NETOPEN_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "TBL_NETOPEN")
@SequenceGenerator(name = "CM_SEQ_TBL_NETOPEN", sequenceName = "TBL_NETOPEN_ID_SEQ", allocationSize = 1)
public class NetOpen implements Serializable {

    /**
     * Fixed so that serialized instances remain readable; a new value breaks older serialized
     * forms.
     */
    private static final long serialVersionUID = -1736046045295551492L;

    /**
     * Field placement selects field access, letting the provider set the id directly.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_TBL_NETOPEN")
    private Long id;

    /**
     * Null for an entity that has not been persisted.
     */
    public Long getId() {
        return id;
    }
}
