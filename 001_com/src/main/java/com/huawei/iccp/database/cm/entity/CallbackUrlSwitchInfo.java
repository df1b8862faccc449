package com.huawei.iccp.database.cm.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The callback url check switch; only the first row is read, and "OFF" turns the check off. Ids
 * come from TBL_CALLBACKURLSWITCH_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "TBL_CALLBACKURLSWITCH")
@SequenceGenerator(name = "CM_SEQ_TBL_CALLBACKURLSWITCH", sequenceName = "TBL_CALLBACKURLSWITCH_ID_SEQ", allocationSize = 1)
public class CallbackUrlSwitchInfo implements Serializable {

    /**
     * Kept fixed so serialized forms stay compatible.
     */
    private static final long serialVersionUID = -1304422206284404563L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_TBL_CALLBACKURLSWITCH")
    private Long id;

    /**
     * "OFF" switches the check off, any other value leaves it on
     */
    @Column(name = "CHECKSTATUS")
    private String checkStatus;

    public Long getId() {
        return id;
    }

    /**
     * Returns the stored text as it is; null when the column is empty.
     */
    public String getCheckStatus() {
        return checkStatus;
    }

    /**
     * Not validated; nothing here restricts the value to "OFF" or any other word.
     */
    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }
}
