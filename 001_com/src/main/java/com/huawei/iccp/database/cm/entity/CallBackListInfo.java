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
 * One callback address of the black list (type 0) or the white list (type 1) that CallbackCheck
 * consults. Ids come from TBL_CALLBACKLSIT_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "TBL_CALLBACKLSIT")
@SequenceGenerator(name = "CM_SEQ_TBL_CALLBACKLSIT", sequenceName = "TBL_CALLBACKLSIT_ID_SEQ", allocationSize = 1)
public class CallBackListInfo implements Serializable {

    /**
     * Kept fixed; a different value makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = -4476352384626453995L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_TBL_CALLBACKLSIT")
    private Long id;

    /**
     * 0 black list, 1 white list
     */
    @Column(name = "TYPE")
    private Integer type;

    /**
     * callback host: an IPv4 address or a domain, compared exactly
     */
    @Column(name = "CALLBACKADDR")
    private String callBackAddr;

    public Long getId() {
        return id;
    }

    /**
     * Integer, so this returns null when the column is empty.
     */
    public Integer getType() {
        return type;
    }

    /**
     * No check here; values other than 0 and 1 are stored as given.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public String getCallBackAddr() {
        return callBackAddr;
    }

    /**
     * Stored exactly as given, with no trimming or case change, before the exact comparison.
     */
    public void setCallBackAddr(String callBackAddr) {
        this.callBackAddr = callBackAddr;
    }
}
