/*
 * Maps the alarm record table to a JPA entity whose only state is its surrogate key, which the
 * provider fills in when the row is persisted.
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
 * One row of TBL_IOM_ALARMINFO (alarm records) in alarmagentdb. Ids come from
 * TBL_IOM_ALARMINFO_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "TBL_IOM_ALARMINFO")
@SequenceGenerator(name = "FM_SEQ_TBL_IOM_ALARMINFO", sequenceName = "TBL_IOM_ALARMINFO_ID_SEQ", allocationSize = 1)
public class AlarmInfo implements Serializable {

    /**
     * Held constant so that serialized instances stay readable after the class is recompiled;
     * changing it rejects older serialized forms.
     */
    private static final long serialVersionUID = -4393334437380527378L;

    /**
     * The generator name matches the class-level sequence declaration; renaming either one means
     * renaming both.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "FM_SEQ_TBL_IOM_ALARMINFO")
    private Long id;

    public Long getId() {
        return id;
    }
}
