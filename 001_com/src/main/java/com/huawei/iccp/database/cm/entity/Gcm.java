/*
 * Maps GCM to a JPA entity holding just a generated key that the provider sets on persist.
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
 * One row of GCM. Ids come from GCM_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "GCM")
@SequenceGenerator(name = "CM_SEQ_GCM", sequenceName = "GCM_ID_SEQ", allocationSize = 1)
public class Gcm implements Serializable {

    /**
     * Constant, so serialized instances remain readable after recompiling.
     */
    private static final long serialVersionUID = -251253639865412879L;

    /**
     * Field placement gives field access, letting the provider write the id without a setter.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_GCM")
    private Long id;

    /**
     * Null until persisted, since only the provider sets it.
     */
    public Long getId() {
        return id;
    }
}
