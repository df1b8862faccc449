/*
 * Maps one row of the LBINSTANCE table to a JPA entity. The entity holds a function type, an
 * instance name, master and standby node names, and two interface groups, each with an interface
 * name and an address, mask and gateway. It also holds a domain name, a certification name, and an
 * ommha port and module name. Every column is a String, so building from a JSONObject copies
 * values without parsing. Ids come from LBINSTANCE_ID_SEQ, and equals and hashCode compare only
 * id.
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
@Table(name = "LBINSTANCE")
@SequenceGenerator(name = "CM_SEQ_LBINSTANCE", sequenceName = "LBINSTANCE_ID_SEQ", allocationSize = 1)
public class LBInstance implements Serializable {
    /**
     * Fixed serialization version; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = -7293906562500650258L;

    /**
     * Primary key taken from LBINSTANCE_ID_SEQ through the CM_SEQ_LBINSTANCE generator, one value
     * per insert; null until persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_LBINSTANCE")
    private Long id;

    @Column(name = "FUNCTYPE")
    private String funcType;

    @Column(name = "INSTANCENAME")
    private String instanceName;

    @Column(name = "MASTERNODENAME")
    private String masterNodeName;

    @Column(name = "STANDBYNODENAME")
    private String standbyNodeName;

    @Column(name = "ETHNAME")
    private String ethName;

    /**
     * The float address, mask and gateway are kept as plain text; nothing in this class checks
     * that they form a valid address.
     */
    @Column(name = "FLOATIPADDR")
    private String floatIpAddr;

    @Column(name = "FLOATIPMASK")
    private String floatIpMask;

    @Column(name = "FLOATIPGATEWAY")
    private String floatIpGateway;

    @Column(name = "INNERETHNAME")
    private String innerEthName;

    @Column(name = "INNERIPADDR")
    private String innerIpAddr;

    @Column(name = "INNERIPMASK")
    private String innerIpMask;

    @Column(name = "INNERIPGATEWAY")
    private String innerIpGateway;

    @Column(name = "DOMAINNAME")
    private String domainName;

    @Column(name = "CERTIFICATIONNAME")
    private String certificationName;

    /**
     * Unlike the Integer port in Smsc, OMMHAPORT is a String column, so whatever text is given is
     * stored unchanged.
     */
    @Column(name = "OMMHAPORT")
    private String ommhaPort;

    @Column(name = "OMMHAMODULENAME")
    private String ommhaModuleName;

    /**
     * Needed by JPA to instantiate the entity; every instance field stays null until populated.
     */
    public LBInstance() {
    }

    /**
     * Copies all sixteen non-id columns, each read under the key equal to its column name. Nothing
     * is converted, and id stays null for the sequence to assign on persist.
     */
    public LBInstance(JSONObject jsonObj) {
        this.funcType = jsonObj.getString("FUNCTYPE");
        this.instanceName = jsonObj.getString("INSTANCENAME");
        this.masterNodeName = jsonObj.getString("MASTERNODENAME");
        this.standbyNodeName = jsonObj.getString("STANDBYNODENAME");
        this.ethName = jsonObj.getString("ETHNAME");
        this.floatIpAddr = jsonObj.getString("FLOATIPADDR");
        this.floatIpMask = jsonObj.getString("FLOATIPMASK");
        this.floatIpGateway = jsonObj.getString("FLOATIPGATEWAY");
        this.innerEthName = jsonObj.getString("INNERETHNAME");
        this.innerIpAddr = jsonObj.getString("INNERIPADDR");
        this.innerIpMask = jsonObj.getString("INNERIPMASK");
        this.innerIpGateway = jsonObj.getString("INNERIPGATEWAY");
        this.domainName = jsonObj.getString("DOMAINNAME");
        this.certificationName = jsonObj.getString("CERTIFICATIONNAME");
        this.ommhaPort = jsonObj.getString("OMMHAPORT");
        this.ommhaModuleName = jsonObj.getString("OMMHAMODULENAME");
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFuncType() {
        return funcType;
    }

    public void setFuncType(String funcType) {
        this.funcType = funcType;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getMasterNodeName() {
        return masterNodeName;
    }

    public void setMasterNodeName(String masterNodeName) {
        this.masterNodeName = masterNodeName;
    }

    public String getStandbyNodeName() {
        return standbyNodeName;
    }

    public void setStandbyNodeName(String standbyNodeName) {
        this.standbyNodeName = standbyNodeName;
    }

    public String getEthName() {
        return ethName;
    }

    public void setEthName(String ethName) {
        this.ethName = ethName;
    }

    public String getFloatIpAddr() {
        return floatIpAddr;
    }

    /**
     * Writes floatIpAddr, the field the JSON constructor fills from FLOATIPADDR; the class
     * declares no setter named setFloatIpAddr, so callers must use this name.
     */
    public void setfFloatIpAddr(String floatIpAddr) {
        this.floatIpAddr = floatIpAddr;
    }

    public String getFloatIpMask() {
        return floatIpMask;
    }

    public void setFloatIpMask(String floatIpMask) {
        this.floatIpMask = floatIpMask;
    }

    public String getFloatIpGateway() {
        return floatIpGateway;
    }

    public void setFloatIpGateway(String floatIpGateway) {
        this.floatIpGateway = floatIpGateway;
    }

    public String getInnerEthName() {
        return innerEthName;
    }

    public void setInnerEthName(String innerEthName) {
        this.innerEthName = innerEthName;
    }

    public String getInnerIpAddr() {
        return innerIpAddr;
    }

    /**
     * Writes innerIpAddr, filled by the JSON constructor from INNERIPADDR; as with the float
     * address, the class has no setInnerIpAddr.
     */
    public void setfInnerIpAddr(String innerIpAddr) {
        this.innerIpAddr = innerIpAddr;
    }

    public String getInnerIpMask() {
        return innerIpMask;
    }

    public void setInnerIpMask(String innerIpMask) {
        this.innerIpMask = innerIpMask;
    }

    public String getInnerIpGateway() {
        return innerIpGateway;
    }

    public void setInnerIpGateway(String innerIpGateway) {
        this.innerIpGateway = innerIpGateway;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getCertificationName() {
        return certificationName;
    }

    public void setCertificationName(String certificationName) {
        this.certificationName = certificationName;
    }

    public String getOmmhaPort() {
        return ommhaPort;
    }

    public void setOmmhaPort(String ommhaPort) {
        this.ommhaPort = ommhaPort;
    }

    public String getOmmhaModuleName() {
        return ommhaModuleName;
    }

    public void setOmmhaModuleName(String ommhaModuleName) {
        this.ommhaModuleName = ommhaModuleName;
    }

    /**
     * Depends on id alone, matching equals: 31 * 1 + id.hashCode() gives 31 for an unsaved entity
     * and 39 for id 8.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Equal only for the same object, or the exact same runtime class with equal ids; the sixteen
     * data columns play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class comparison means a subclass instance never equals an LBInstance, even with
        // the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }

        LBInstance other = (LBInstance) obj;
        // Both ids null counts as equal, so any two unsaved instances compare equal.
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
