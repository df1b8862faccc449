/*
 * Maps IOTSERVER to a JPA entity whose only state is its key, filled by the provider at insert
 * time.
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
 * One row of IOTSERVER. Ids come from IOTSERVER_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "IOTSERVER")
@SequenceGenerator(name = "CM_SEQ_IOTSERVER", sequenceName = "IOTSERVER_ID_SEQ", allocationSize = 1)
public class IotServer implements Serializable {

    /**
     * Held constant so serialized instances survive recompilation.
     */
    private static final long serialVersionUID = 1663778516294238115L;

    /**
     * The annotation on the field selects field access, so the id is set directly without a
     * setter.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_IOTSERVER")
    private Long id;

    /**
     * Returns null until the row has been persisted.
     */
    public Long getId() {
        return id;
    }
}
