/*
 * JPA entity that maps only a generated key; the provider sets the id when a new instance is
 * persisted.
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
 * One row of APNS. Ids come from APNS_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "APNS")
@SequenceGenerator(name = "CM_SEQ_APNS", sequenceName = "APNS_ID_SEQ", allocationSize = 1)
public class Apns implements Serializable {

    /**
     * Stays constant so that serialized instances remain compatible across builds.
     */
    private static final long serialVersionUID = -751462645143966872L;

    /**
     * Names the class-level generator, so the key is taken from that sequence rather than chosen
     * by the provider.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_APNS")
    private Long id;

    /**
     * Null before persist, since only the provider assigns this value.
     */
    public Long getId() {
        return id;
    }
}
