package com.huawei.iccp.database.alarm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Mapped to TBL_IOM_ALARM_SN; declares no mapped columns of its own.
 */
@Entity
@Table(name = "TBL_IOM_ALARM_SN")
public class AlarmSeqNum implements Serializable {

    private static final long serialVersionUID = -4493728392357701361L;

}
