/*
 * JPA entity for TBL_UPSERVER with only an id; since nothing in the class sets it, a new object
 * has a null id until it is persisted.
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
 * One row of TBL_UPSERVER (paging servers). Ids come from TBL_UPSERVER_ID_SEQ, one value per
 * insert.
 */
@Entity
@Table(name = "TBL_UPSERVER")
@SequenceGenerator(name = "CM_SEQ_TBL_UPSERVER", sequenceName = "TBL_UPSERVER_ID_SEQ", allocationSize = 1)
public class UpServer implements Serializable {

    private static final long serialVersionUID = -191446657621047986L;

    /**
     * Refers by name to CM_SEQ_TBL_UPSERVER declared on the class; if the names differ, the
     * provider cannot find the sequence.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_TBL_UPSERVER")
    private Long id;

    public Long getId() {
        return id;
    }
}
