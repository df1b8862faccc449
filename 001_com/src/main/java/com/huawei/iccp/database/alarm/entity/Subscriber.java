/*
 * JPA entity carrying only a Long id that comes from its own database sequence.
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
 * Mapped to TBL_IOM_SUBSCRIBER; its only mapped column is the generated id.
 */
@Entity
@Table(name = "TBL_IOM_SUBSCRIBER")
@SequenceGenerator(name = "FM_SEQ_TBL_IOM_SUBSCRIBER", sequenceName = "TBL_IOM_SUBSCRIBER_ID_SEQ", allocationSize = 1)
public class Subscriber implements Serializable {

    private static final long serialVersionUID = -7992299350657604950L;

    /**
     * The generator is looked up by the class-level name; allocationSize 1 means one sequence call
     * per new row, with no block of ids reserved ahead.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "FM_SEQ_TBL_IOM_SUBSCRIBER")
    private Long id;

}
