/*
 * Maps a UDSSRVINFO row to an entity whose single field is its sequence-generated id, exposed
 * read-only.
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
 * One row of UDSSRVINFO. Ids come from UDSSRVINFO_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "UDSSRVINFO")
@SequenceGenerator(name = "CM_SEQ_UDSSRVINFO", sequenceName = "UDSSRVINFO_ID_SEQ", allocationSize = 1)
public class UdsSrvInfo implements Serializable {

    private static final long serialVersionUID = 3348875500393330092L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_UDSSRVINFO")
    private Long id;

    /**
     * Null on a new, unsaved instance.
     */
    public Long getId() {
        return id;
    }
}
