package com.huawei.iccp.database.cm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One row of APISERVERINNER (inner API gateway settings). Ids come from APISERVERINNER_ID_SEQ, one
 * value per insert.
 */
@Entity
@Table(name = "APISERVERINNER")
@SequenceGenerator(name = "CM_SEQ_APISERVERINNER", sequenceName = "APISERVERINNER_ID_SEQ", allocationSize = 1)
public class ApiServerInnerInfo implements Serializable {

    /**
     * Must stay unchanged, or instances serialized earlier can no longer be deserialized.
     */
    private static final long serialVersionUID = -1564635101596912201L;

    /**
     * Null on a new object until persisted. allocationSize 1 means each id is exactly the value
     * the sequence returned.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_APISERVERINNER")
    private Long id;

    public Long getId() {
        return id;
    }
}
