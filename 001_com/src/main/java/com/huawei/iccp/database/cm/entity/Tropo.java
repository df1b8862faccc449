/*
 * JPA entity for TROPO exposing just its id, which stays null on a new instance until the provider
 * persists it.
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
 * One row of TROPO. Ids come from TROPO_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "TROPO")
@SequenceGenerator(name = "CM_SEQ_TROPO", sequenceName = "TROPO_ID_SEQ", allocationSize = 1)
public class Tropo implements Serializable {

    private static final long serialVersionUID = 1782811925656276275L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_TROPO")
    private Long id;

    public Long getId() {
        return id;
    }
}
