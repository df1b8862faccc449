/*
 * Maps MAILTEMPLATE to a JPA entity holding only its key, which the provider sets on persist.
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
 * One row of MAILTEMPLATE. Ids come from MAILTEMPLATE_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "MAILTEMPLATE")
@SequenceGenerator(name = "CM_SEQ_MAILTEMPLATE", sequenceName = "MAILTEMPLATE_ID_SEQ", allocationSize = 1)
public class MailTemplate implements Serializable {

    /**
     * Changing it would reject previously serialized instances on deserialization.
     */
    private static final long serialVersionUID = 834445416625989052L;

    /**
     * The annotation on the field gives field access, so the id is written without any setter.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_MAILTEMPLATE")
    private Long id;

    /**
     * Returns null until the provider has persisted the row.
     */
    public Long getId() {
        return id;
    }
}
