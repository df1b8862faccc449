/*
 * Maps one row of the APIGWMGR table to a JPA entity with a master node, a standby node, a float
 * IP address, a deploy mode and a cluster id. The persistence provider creates instances through
 * the no-arg constructor. Callers holding JSON use the JSONObject constructor, whose keys are the
 * upper-case column names. Ids come from APIGWMGR_ID_SEQ, and equals and hashCode look only at id.
 */
package com.huawei.iccp.database.cm.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import net.sf.json.JSONObject;

@Entity
@Table(name = "APIGWMGR")
@SequenceGenerator(name = "CM_SEQ_APIGWMGR", sequenceName = "APIGWMGR_ID_SEQ", allocationSize = 1)
public class ApiServerMgrInfo implements Serializable {
    /**
     * Fixed serialization version; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = -630578862186048252L;

    /**
     * Primary key drawn from APIGWMGR_ID_SEQ one value per new row, since allocationSize is 1;
     * null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_APIGWMGR")
    private Long id;

    @Column(name = "DEPLOYMODE")
    private Integer deployMode;

    @Column(name = "MASTERNODENAME")
    private String masterNodeName;

    @Column(name = "MASTERSECIPADDR")
    private String masterSecIpAddr;

    @Column(name = "MASTERLOGINPWD")
    private String masterLoginPwd;

    @Column(name = "STANDBYNODENAME")
    private String standbyNodeName;

    @Column(name = "STANDBYSECIPADDR")
    private String standbySecIpAddr;

    @Column(name = "STANDBYLOGINPWD")
    private String standbyLoginPwd;

    @Column(name = "FLOATIPADDR")
    private String floatIpAddr;

    @Column(name = "CLUSTERID")
    private Integer clusterId;

    /**
     * Required by JPA so the provider can instantiate the entity before populating it; every
     * instance field starts null.
     */
    public ApiServerMgrInfo() {
    }

    /**
     * Reads each value under the key equal to its column name; the two Integer columns arrive as
     * strings and are parsed, and id is left null for the sequence.
     */
    public ApiServerMgrInfo(JSONObject jsonObj) {
        String deployModeStr = jsonObj.getString("DEPLOYMODE");
        // Only a null string is skipped, leaving deployMode null; "2" becomes 2, while "two" or
        // "3000000000", which is beyond int range, makes Integer.valueOf throw
        // NumberFormatException.
        if (null != deployModeStr) {
            this.deployMode = Integer.valueOf(deployModeStr);
        }
        this.masterNodeName = jsonObj.getString("MASTERNODENAME");
        this.masterSecIpAddr = jsonObj.getString("MASTERSECIPADDR");
        this.masterLoginPwd = jsonObj.getString("MASTERLOGINPWD");
        this.standbyNodeName = jsonObj.getString("STANDBYNODENAME");
        this.standbySecIpAddr = jsonObj.getString("STANDBYSECIPADDR");
        this.standbyLoginPwd = jsonObj.getString("STANDBYLOGINPWD");
        this.floatIpAddr = jsonObj.getString("FLOATIPADDR");
        // Same parse rule as DEPLOYMODE, so "7" sets clusterId to 7.
        String clusterIdStr = jsonObj.getString("CLUSTERID");
        if (null != clusterIdStr) {
            this.clusterId = Integer.valueOf(clusterIdStr);
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDeployMode() {
        return deployMode;
    }

    public void setDeployMode(Integer deployMode) {
        this.deployMode = deployMode;
    }

    public String getMasterNodeName() {
        return masterNodeName;
    }

    public void setMasterNodeName(String masterNodeName) {
        this.masterNodeName = masterNodeName;
    }

    public String getMasterSecIpAddr() {
        return masterSecIpAddr;
    }

    public void setMasterSecIpAddr(String masterSecIpAddr) {
        this.masterSecIpAddr = masterSecIpAddr;
    }

    public String getMasterLoginPwd() {
        return masterLoginPwd;
    }

    public void setMasterLoginPwd(String masterLoginPwd) {
        this.masterLoginPwd = masterLoginPwd;
    }

    public String getStandbyNodeName() {
        return standbyNodeName;
    }

    public void setStandbyNodeName(String standbyNodeName) {
        this.standbyNodeName = standbyNodeName;
    }

    public String getStandbySecIpAddr() {
        return standbySecIpAddr;
    }

    public void setStandbySecIpAddr(String standbySecIpAddr) {
        this.standbySecIpAddr = standbySecIpAddr;
    }

    public String getStandbyLoginPwd() {
        return standbyLoginPwd;
    }

    public void setStandbyLoginPwd(String standbyLoginPwd) {
        this.standbyLoginPwd = standbyLoginPwd;
    }

    public String getFloatIpAddr() {
        return floatIpAddr;
    }

    public void setFloatIpAddr(String floatIpAddr) {
        this.floatIpAddr = floatIpAddr;
    }

    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * Hashes id alone to stay consistent with equals: 31 * 1 + id.hashCode(), so an unsaved entity
     * gives 31 and id 5 gives 36.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Equal only for the same object, or for the exact same runtime class with equal ids; every
     * other column is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        ApiServerMgrInfo other = (ApiServerMgrInfo) obj;
        // Two instances whose ids are both null compare equal, so unsaved entities cannot be told
        // apart by equals.
        if (id == null) {
            if (other.getId() != null) {
                return false;
            }
        } else if (!id.equals(other.getId())) {
            return false;
        }
        return true;
    }
}
