/*
 * JPA entity whose whole persistent state is one Long id drawn from a database sequence.
 */
package com.huawei.iccp.database.alarm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Mapped to TBL_IOM_ENGINEBOOT; its only mapped column is the generated id.
 */
@Entity
@Table(name = "TBL_IOM_ENGINEBOOT")
@SequenceGenerator(name = "FM_SEQ_TBL_IOM_ENGINEBOOT", sequenceName = "TBL_IOM_ENGINEBOOT_ID_SEQ", allocationSize = 1)
public class EngineBoot implements Serializable {

    private static final long serialVersionUID = 9153916917662304137L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "FM_SEQ_TBL_IOM_ENGINEBOOT")
    private Long id;

}
