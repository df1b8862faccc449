/*
 * JPA entity for NAGLOBALCFG mapping nothing but a generated key, which the provider fills in at
 * insert time.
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
 * One row of NAGLOBALCFG. Ids come from NAGLOBALCFG_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "NAGLOBALCFG")
@SequenceGenerator(name = "CM_SEQ_NAGLOBALCFG", sequenceName = "NAGLOBALCFG_ID_SEQ", allocationSize = 1)
public class NaGlobalCfg implements Serializable {

    /**
     * Constant, so serialized copies stay compatible across recompiles.
     */
    private static final long serialVersionUID = 209196458587471531L;

    /**
     * Names the generator declared on the class, so the key comes from that sequence; keep both
     * names aligned.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_NAGLOBALCFG")
    private Long id;

    /**
     * Null before persist, since only the provider sets it.
     */
    public Long getId() {
        return id;
    }
}
