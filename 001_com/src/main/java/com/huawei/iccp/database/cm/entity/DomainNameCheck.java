/*
 * JPA entity for TBL_DOMAINNAMECHECK whose only mapped state is the key; the provider fills the
 * key in when a new row is persisted.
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
 * One row of TBL_DOMAINNAMECHECK. Ids come from TBL_DOMAINNAMECHECK_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "TBL_DOMAINNAMECHECK")
@SequenceGenerator(name = "CM_SEQ_TBL_DOMAINNAMECHECK", sequenceName = "TBL_DOMAINNAMECHECK_ID_SEQ", allocationSize = 1)
public class DomainNameCheck implements Serializable {

    /**
     * Changing this value would reject previously serialized instances on deserialization.
     */
    private static final long serialVersionUID = 1243871359784300599L;

    /**
     * Names the generator declared on the class, so keys come from that sequence; keep both names
     * in step.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_TBL_DOMAINNAMECHECK")
    private Long id;

    /**
     * Returns null before the entity is persisted.
     */
    public Long getId() {
        return id;
    }
}
