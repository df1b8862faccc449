/*
 * Maps a SPGSERVER row whose only persistent state is its Long id; with no setter, the id gets a
 * value only when the JPA provider inserts or loads the row.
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
 * One row of SPGSERVER. Ids come from SPGSERVER_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "SPGSERVER")
@SequenceGenerator(name = "CM_SEQ_SPGSERVER", sequenceName = "SPGSERVER_ID_SEQ", allocationSize = 1)
public class SpgServer implements Serializable {

    private static final long serialVersionUID = -2978822515525888826L;

    /**
     * This generator string must match the generator name declared on the class.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_SPGSERVER")
    private Long id;

    public Long getId() {
        return id;
    }
}
