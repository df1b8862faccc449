/*
 * Maps the API gateway table to a JPA entity that holds just its key; the provider assigns the key
 * on persist through the named generator.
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
 * One row of APISERVERGW (API gateway settings). Ids come from APISERVERGW_ID_SEQ, one value per
 * insert.
 */
@Entity
@Table(name = "APISERVERGW")
@SequenceGenerator(name = "CM_SEQ_APISERVERGW", sequenceName = "APISERVERGW_ID_SEQ", allocationSize = 1)
public class ApiServerOuterInfo implements Serializable {

    /**
     * A changed value would make earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 4178374096682639704L;

    /**
     * Because the annotation sits on the field, the provider uses field access and writes the id
     * directly, with no setter needed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_APISERVERGW")
    private Long id;

    /**
     * Returns null for an instance that has not yet been persisted.
     */
    public Long getId() {
        return id;
    }
}
