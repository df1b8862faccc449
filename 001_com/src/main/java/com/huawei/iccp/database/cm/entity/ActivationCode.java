/*
 * JPA entity carrying only its generated key, so persisting a new instance writes nothing but the
 * id this class maps.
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
 * One row of ACTIVATIONCODE. Ids come from ACTIVATIONCODE_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "ACTIVATIONCODE")
@SequenceGenerator(name = "CM_SEQ_ACTIVATIONCODE", sequenceName = "ACTIVATIONCODE_ID_SEQ", allocationSize = 1)
public class ActivationCode implements Serializable {

    /**
     * Kept fixed so serialized copies survive recompilation of this class.
     */
    private static final long serialVersionUID = -1329133395921327666L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_ACTIVATIONCODE")
    private Long id;

    /**
     * Null until the provider persists the row, because there is no setter and the field starts
     * unset.
     */
    public Long getId() {
        return id;
    }
}
