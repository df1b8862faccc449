package com.huawei.iccp.database.cm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One row of IOMFIREWALL; IoTCfgInfo reads the rows in ascending id order. Ids come from
 * IOMFIREWALL_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "IOMFIREWALL")
@SequenceGenerator(name = "CM_SEQ_IOMFIREWALL", sequenceName = "IOMFIREWALL_ID_SEQ", allocationSize = 1)
public class FireWall implements Serializable {

    /**
     * Kept fixed so serialized instances remain compatible.
     */
    private static final long serialVersionUID = 11543164501537278L;

    /**
     * Null until persisted. Ascending id order follows the order in which values were taken from
     * the sequence.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_IOMFIREWALL")
    private Long id;

    public Long getId() {
        return id;
    }
}
