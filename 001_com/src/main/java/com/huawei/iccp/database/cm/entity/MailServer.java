/*
 * JPA entity for MAILSERVER whose sole mapped state is a generated key, assigned by the provider
 * on insert.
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
 * One row of MAILSERVER. Ids come from MAILSERVER_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "MAILSERVER")
@SequenceGenerator(name = "CM_SEQ_MAILSERVER", sequenceName = "MAILSERVER_ID_SEQ", allocationSize = 1)
public class MailServer implements Serializable {

    /**
     * Kept constant so that serialized instances remain readable after recompiling.
     */
    private static final long serialVersionUID = -2822229295285842116L;

    /**
     * Tied by name to the class-level generator; renaming it there requires the same change here.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_MAILSERVER")
    private Long id;

    /**
     * Null for an instance not yet persisted.
     */
    public Long getId() {
        return id;
    }
}
