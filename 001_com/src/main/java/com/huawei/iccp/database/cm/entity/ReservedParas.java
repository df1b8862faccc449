/*
 * Maps RESERVEDPARAS to a JPA entity holding only its surrogate key, which the provider fills in
 * on insert.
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
 * One row of RESERVEDPARAS in cmdb. Ids come from RESERVEDPARAS_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "RESERVEDPARAS")
@SequenceGenerator(name = "CM_SEQ_RESERVEDPARAS", sequenceName = "RESERVEDPARAS_ID_SEQ", allocationSize = 1)
public class ReservedParas implements Serializable {

    /**
     * Kept fixed so that serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = -258165261086229854L;

    /**
     * The annotation on the field gives field access, so the provider sets the id without a
     * setter.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_RESERVEDPARAS")
    private Long id;

    /**
     * Null before persist, because the class has no setter.
     */
    public Long getId() {
        return id;
    }
}
