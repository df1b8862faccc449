/*
 * Maps DEVICEDOMAIN to a JPA entity holding only its generated key, which is assigned by the
 * provider on persist.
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
 * One row of DEVICEDOMAIN. Ids come from DEVICEDOMAIN_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "DEVICEDOMAIN")
@SequenceGenerator(name = "CM_SEQ_DEVICEDOMAIN", sequenceName = "DEVICEDOMAIN_ID_SEQ", allocationSize = 1)
public class DeviceDomain implements Serializable {

    /**
     * Held fixed so serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = -4130455534196901466L;

    /**
     * The annotation on the field makes the provider use field access, setting the id directly.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_DEVICEDOMAIN")
    private Long id;

    /**
     * Null for any instance that has not yet been persisted.
     */
    public Long getId() {
        return id;
    }
}
