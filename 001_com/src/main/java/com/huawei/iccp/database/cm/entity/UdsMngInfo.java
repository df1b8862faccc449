package com.huawei.iccp.database.cm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One row of UDSMNGINFO (management data passed to the remote file server). Ids come from
 * UDSMNGINFO_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "UDSMNGINFO")
@SequenceGenerator(name = "CM_SEQ_UDSMNGINFO", sequenceName = "UDSMNGINFO_ID_SEQ", allocationSize = 1)
public class UdsMngInfo implements Serializable {

    /**
     * Keep this value fixed; changing it breaks deserialization of UdsMngInfo instances serialized
     * earlier.
     */
    private static final long serialVersionUID = -1526542420925899297L;

    /**
     * Null until the row is persisted. With allocationSize 1, each insert draws one value from
     * UDSMNGINFO_ID_SEQ without caching.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_UDSMNGINFO")
    private Long id;

    public Long getId() {
        return id;
    }
}
