/*
 * Maps IPCSERVER to a JPA entity that holds just its key, which the provider fills in on persist.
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
 * One row of IPCSERVER. Ids come from IPCSERVER_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "IPCSERVER")
@SequenceGenerator(name = "CM_SEQ_IPCSERVER", sequenceName = "IPCSERVER_ID_SEQ", allocationSize = 1)
public class IpcServer implements Serializable {

    /**
     * Fixed so that serialized copies stay compatible across builds.
     */
    private static final long serialVersionUID = 41415089245093232L;

    /**
     * Field placement means field access, so the provider writes the id without a setter.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_IPCSERVER")
    private Long id;

    /**
     * Stays null until the entity is persisted.
     */
    public Long getId() {
        return id;
    }
}
