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
 * The login session timeout; its JSON form gives "TIMEOUT" in seconds. Ids come from
 * LOGINTIMEOUT_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "LOGINTIMEOUT")
@SequenceGenerator(name = "CM_SEQ_LOGINTIMEOUT", sequenceName = "LOGINTIMEOUT_ID_SEQ", allocationSize = 1)
public class LoginTimeOut implements Serializable {

    /**
     * Kept fixed so older serialized instances stay readable.
     */
    private static final long serialVersionUID = -1899482798764846499L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_LOGINTIMEOUT")
    private Long id;

    /**
     * session timeout in seconds
     */
    @Column(name = "TIMEOUT")
    private Integer timeout;

    public Long getId() {
        return id;
    }

    /**
     * Seconds. Returns null when the column is empty, so unboxing the result into an int then
     * throws NullPointerException.
     */
    public Integer getTimeout() {
        return timeout;
    }

    /**
     * No range check; zero, negative or null values are stored as given.
     */
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }
}
