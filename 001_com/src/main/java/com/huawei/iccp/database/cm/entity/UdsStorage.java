package com.huawei.iccp.database.cm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One row of UDSSTORAGE (storage places of fixed and mobile deployments). Ids come from
 * UDSSTORAGE_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "UDSSTORAGE")
@SequenceGenerator(name = "CM_SEQ_UDSSTORAGE", sequenceName = "UDSSTORAGE_ID_SEQ", allocationSize = 1)
public class UdsStorage implements Serializable {

    /**
     * Keep this value fixed; a changed value makes earlier serialized UdsStorage instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -432568267647829184L;

    /**
     * Null before persist, then set from UDSSTORAGE_ID_SEQ. Do not assign it by hand, or it will
     * clash with the generated value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_UDSSTORAGE")
    private Long id;

    public Long getId() {
        return id;
    }
}
