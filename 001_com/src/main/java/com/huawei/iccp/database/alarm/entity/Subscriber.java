package com.huawei.iccp.database.alarm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Mapped to TBL_IOM_SUBSCRIBER; declares no mapped columns of its own.
 */
@Entity
@Table(name = "TBL_IOM_SUBSCRIBER")
public class Subscriber implements Serializable {

    private static final long serialVersionUID = -7992299350657604950L;

}
