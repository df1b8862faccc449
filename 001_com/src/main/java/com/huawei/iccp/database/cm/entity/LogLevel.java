package com.huawei.iccp.database.cm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One row of LOGLEVEL (log level settings). Ids come from LOGLEVEL_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "LOGLEVEL")
@SequenceGenerator(name = "CM_SEQ_LOGLEVEL", sequenceName = "LOGLEVEL_ID_SEQ", allocationSize = 1)
public class LogLevel implements Serializable {

    /**
     * Constant; a different value makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 3649117312496765658L;

    /**
     * Null until persisted. Each insert takes one value from the named sequence.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_LOGLEVEL")
    private Long id;

    public Long getId() {
        return id;
    }
}
