/*
 * Maps a VIDEORECORD row to an entity holding its id alone, which the JPA provider fills when the
 * row is inserted or loaded.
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
 * One row of VIDEORECORD (recording instances). Ids come from VIDEORECORD_ID_SEQ, one value per
 * insert.
 */
@Entity
@Table(name = "VIDEORECORD")
@SequenceGenerator(name = "CM_SEQ_VIDEORECORD", sequenceName = "VIDEORECORD_ID_SEQ", allocationSize = 1)
public class VideoRecord implements Serializable {

    private static final long serialVersionUID = 579077426686656596L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_VIDEORECORD")
    private Long id;

    /**
     * Null until the provider fills it.
     */
    public Long getId() {
        return id;
    }
}
