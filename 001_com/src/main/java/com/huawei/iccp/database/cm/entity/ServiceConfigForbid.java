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
 * The service configuration forbid switch; "ON" in FORBIDSTATE forbids configuration changes. Ids
 * come from SERVICECONFIGFORBID_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "SERVICECONFIGFORBID")
@SequenceGenerator(name = "CM_SEQ_SERVICECONFIGFORBID", sequenceName = "SERVICECONFIGFORBID_ID_SEQ", allocationSize = 1)
public class ServiceConfigForbid implements Serializable {

    /**
     * Kept fixed; a new value breaks reading older serialized instances.
     */
    private static final long serialVersionUID = 3554537389519768421L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_SERVICECONFIGFORBID")
    private Long id;

    /**
     * "ON" forbids, any other value allows
     */
    @Column(name = "FORBIDSTATE")
    private String forbidState;

    public Long getId() {
        return id;
    }

    /**
     * Null when the column is empty. Under the field rule, null does not forbid, since only "ON"
     * does.
     */
    public String getForbidState() {
        return forbidState;
    }

    /**
     * Stored unchecked; nothing here limits the value to "ON" or any other state.
     */
    public void setForbidState(String forbidState) {
        this.forbidState = forbidState;
    }
}
