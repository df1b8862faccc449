/*
 * JPA entity holding nothing but a sequence-generated Long id, with no accessors.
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
 * Mapped to TBL_IOM_ALARM_SN; its only mapped column is the generated id.
 */
@Entity
@Table(name = "TBL_IOM_ALARM_SN")
@SequenceGenerator(name = "FM_SEQ_TBL_IOM_ALARM_SN", sequenceName = "TBL_IOM_ALARM_SN_ID_SEQ", allocationSize = 1)
public class AlarmSeqNum implements Serializable {

    private static final long serialVersionUID = -4493728392357701361L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "FM_SEQ_TBL_IOM_ALARM_SN")
    private Long id;

}
