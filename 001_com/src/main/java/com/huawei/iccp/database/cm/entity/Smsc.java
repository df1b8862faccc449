/*
 * Maps one row of the SMSC table to a JPA entity. It holds a protocol and protocol id, address,
 * port, domain name, URL, user name, password, heartbeat, version, message level, encode type,
 * system id and type, source and destination type fields, serviceNno and a correlator. The
 * JSONObject constructor reads keys named after the upper-case columns. It parses the five Integer
 * columns (msgLevel, port, protocolId, heartbeat, version) from strings and copies the fifteen
 * String columns as they are. Ids come from SMSC_ID_SEQ, and equals and hashCode compare only id.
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
@Table(name = "SMSC")
@SequenceGenerator(name = "CM_SEQ_SMSC", sequenceName = "SMSC_ID_SEQ", allocationSize = 1)
public class Smsc implements Serializable {
    /**
     * Fixed serialization version; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = -7369986901583070144L;

    /**
     * Primary key from SMSC_ID_SEQ, fetched one value per insert because allocationSize is 1; null
     * before persist.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_SMSC")
    private Long id;

    @Column(name = "PROTOCOL")
    private String protocol;

    @Column(name = "MSGLEVEL")
    private Integer msgLevel;

    @Column(name = "ADDRESS")
    private String address;

    /**
     * Integer column, so the JSON constructor must parse it: "5000" becomes 5000.
     */
    @Column(name = "PORT")
    private Integer port;

    @Column(name = "DOMAINNAME")
    private String domainName;

    @Column(name = "PROTOCOLID")
    private Integer protocolId;

    @Column(name = "HEARTBEAT")
    private Integer heartbeat;

    @Column(name = "VERSION")
    private Integer version;

    @Column(name = "PASSWORD")
    private String password;

    @Column(name = "ENCODETYPE")
    private String encodeType;

    @Column(name = "SYSTEMID")
    private String systemId;

    @Column(name = "SYSTEMTYPE")
    private String systemType;

    @Column(name = "SRCTYPE")
    private String srcType;

    @Column(name = "SRCSHOWTYPE")
    private String srcShowType;

    @Column(name = "DESTTYPE")
    private String destType;

    @Column(name = "DESTSHOWTYPE")
    private String destShowType;

    @Column(name = "SERVICENNO")
    private String serviceNno;

    @Column(name = "USERNAME")
    private String userName;

    @Column(name = "URL")
    private String url;

    @Column(name = "CORRELATOR")
    private String correlator;

    /**
     * Needed by JPA to instantiate the entity before loading a row; every instance field starts
     * null.
     */
    public Smsc() {
    }

    /**
     * Fills every column except id from the JSON object, reading each under the key equal to its
     * column name. Integer columns are parsed only when their string is non-null, and the text
     * columns are copied unchanged.
     */
    public Smsc(JSONObject jsonObj) {
        this.protocol = jsonObj.getString("PROTOCOL");
        String msgLevelStr = jsonObj.getString("MSGLEVEL");
        // A null string leaves msgLevel null; "3" becomes 3, while "high" or "3000000000", which
        // is beyond int range, makes Integer.valueOf throw NumberFormatException and abandons the
        // constructor.
        if (null != msgLevelStr) {
            this.msgLevel = Integer.valueOf(msgLevelStr);
        }
        this.address = jsonObj.getString("ADDRESS");
        // Same rule for port: "5000" gives 5000 and a non-numeric string throws.
        String portStr = jsonObj.getString("PORT");
        if (null != portStr) {
            this.port = Integer.valueOf(portStr);
        }
        this.domainName = jsonObj.getString("DOMAINNAME");
        // protocolId, heartbeat and version below follow the same null-skip and parse rule, so
        // "60" for HEARTBEAT sets heartbeat to 60.
        String protocolIdStr = jsonObj.getString("PROTOCOLID");
        if (null != protocolIdStr) {
            this.protocolId = Integer.valueOf(protocolIdStr);
        }
        String heartbeatStr = jsonObj.getString("HEARTBEAT");
        if (null != heartbeatStr) {
            this.heartbeat = Integer.valueOf(heartbeatStr);
        }
        String versionStr = jsonObj.getString("VERSION");
        if (null != versionStr) {
            this.version = Integer.valueOf(versionStr);
        }
        // From here on every value is a String column, so each is copied with no conversion and no
        // check.
        this.password = jsonObj.getString("PASSWORD");
        this.encodeType = jsonObj.getString("ENCODETYPE");
        this.systemId = jsonObj.getString("SYSTEMID");
        this.systemType = jsonObj.getString("SYSTEMTYPE");
        this.srcType = jsonObj.getString("SRCTYPE");
        this.srcShowType = jsonObj.getString("SRCSHOWTYPE");
        this.destType = jsonObj.getString("DESTTYPE");
        this.destShowType = jsonObj.getString("DESTSHOWTYPE");
        this.serviceNno = jsonObj.getString("SERVICENNO");
        this.userName = jsonObj.getString("USERNAME");
        this.url = jsonObj.getString("URL");
        this.correlator = jsonObj.getString("CORRELATOR");
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public Integer getMsgLevel() {
        return msgLevel;
    }

    public void setMsgLevel(Integer msgLevel) {
        this.msgLevel = msgLevel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public Integer getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(Integer protocolId) {
        this.protocolId = protocolId;
    }

    public Integer getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(Integer heartbeat) {
        this.heartbeat = heartbeat;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(String encodeType) {
        this.encodeType = encodeType;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getSrcType() {
        return srcType;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public String getSrcShowType() {
        return srcShowType;
    }

    public void setSrcShowType(String srcShowType) {
        this.srcShowType = srcShowType;
    }

    public String getDestType() {
        return destType;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public String getDestShowType() {
        return destShowType;
    }

    public void setDestShowType(String destShowType) {
        this.destShowType = destShowType;
    }

    public String getServiceNno() {
        return serviceNno;
    }

    public void setServiceNno(String serviceNno) {
        this.serviceNno = serviceNno;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCorrelator() {
        return correlator;
    }

    public void setCorrelator(String correlator) {
        this.correlator = correlator;
    }

    /**
     * Uses id alone so it agrees with equals: 31 * 1 + id.hashCode() gives 31 when id is null and
     * 43 for id 12.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Equal only for the same object, or the exact same runtime class with equal ids; protocol,
     * address and every other column are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class comparison means a subclass instance never equals an Smsc, even with the
        // same id.
        if (getClass() != obj.getClass()) {
            return false;
        }

        Smsc other = (Smsc) obj;
        // Two instances whose ids are both null compare equal, so unsaved Smsc objects are
        // interchangeable to equals and to hash-based collections.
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
