/*
 * Maps APPDOWNLOADURL to a JPA entity whose sole state is its key, which the provider fills in on
 * insert.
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
 * One row of APPDOWNLOADURL. Ids come from APPDOWNLOADURL_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "APPDOWNLOADURL")
@SequenceGenerator(name = "CM_SEQ_APPDOWNLOADURL", sequenceName = "APPDOWNLOADURL_ID_SEQ", allocationSize = 1)
public class AppDownloadUrl implements Serializable {

    /**
     * Fixed so that serialized copies remain readable; altering it invalidates old serialized
     * forms.
     */
    private static final long serialVersionUID = 694242960221191844L;

    /**
     * Field placement selects field access, so the provider sets the id without a setter.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_APPDOWNLOADURL")
    private Long id;

    /**
     * Yields null until the entity has been persisted.
     */
    public Long getId() {
        return id;
    }
}
