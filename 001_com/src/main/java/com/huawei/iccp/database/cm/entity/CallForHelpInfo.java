/*
 * JPA entity mapping the paging request table with only a surrogate key; the provider writes the
 * id on persist, and the class has no other mapped column.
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
 * One row of TBL_CALLFORHELPINFO (paging requests of devices). Ids come from
 * TBL_CALLFORHELPINFO_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "TBL_CALLFORHELPINFO")
@SequenceGenerator(name = "CM_SEQ_TBL_CALLFORHELPINFO", sequenceName = "TBL_CALLFORHELPINFO_ID_SEQ", allocationSize = 1)
public class CallForHelpInfo implements Serializable {

    /**
     * Kept constant so serialized instances survive a recompile; changing it breaks
     * deserialization of older copies.
     */
    private static final long serialVersionUID = -4012675643800404039L;

    /**
     * Linked by name to the class-level generator, so renaming it requires the same change there.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_TBL_CALLFORHELPINFO")
    private Long id;

    /**
     * Stays null until the provider has persisted the row; no setter exists.
     */
    public Long getId() {
        return id;
    }
}
