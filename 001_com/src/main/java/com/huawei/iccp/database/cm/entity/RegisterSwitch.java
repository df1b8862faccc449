/*
 * JPA entity for REGISTERSWITCH that maps only a generated key, which the provider writes when a
 * new instance is persisted.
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
 * One row of REGISTERSWITCH. Ids come from REGISTERSWITCH_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "REGISTERSWITCH")
@SequenceGenerator(name = "CM_SEQ_REGISTERSWITCH", sequenceName = "REGISTERSWITCH_ID_SEQ", allocationSize = 1)
public class RegisterSwitch implements Serializable {

    /**
     * Held constant so serialized copies survive recompilation of this class.
     */
    private static final long serialVersionUID = 2463529191300710032L;

    /**
     * Linked by name to the class-level generator; renaming one means renaming the other.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_REGISTERSWITCH")
    private Long id;

    /**
     * Returns null until the row has been persisted.
     */
    public Long getId() {
        return id;
    }
}
