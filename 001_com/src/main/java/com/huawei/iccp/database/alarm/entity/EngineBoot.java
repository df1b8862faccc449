package com.huawei.iccp.database.alarm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Mapped to TBL_IOM_ENGINEBOOT; declares no mapped columns of its own.
 */
@Entity
@Table(name = "TBL_IOM_ENGINEBOOT")
public class EngineBoot implements Serializable {

    private static final long serialVersionUID = 9153916917662304137L;

}
