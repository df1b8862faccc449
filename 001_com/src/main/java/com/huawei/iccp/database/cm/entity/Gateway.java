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
 * One gateway entry of a node; selected and deleted by node name. Ids come from GATEWAY_ID_SEQ,
 * one value per insert.
 */
@Entity
@Table(name = "GATEWAY")
@SequenceGenerator(name = "CM_SEQ_GATEWAY", sequenceName = "GATEWAY_ID_SEQ", allocationSize = 1)
public class Gateway implements Serializable {

    /**
     * Constant; a new value rejects previously serialized instances.
     */
    private static final long serialVersionUID = 1538845510582799263L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_GATEWAY")
    private Long id;

    /**
     * node the entry belongs to
     */
    @Column(name = "NODENAME")
    private String nodeName;

    public Long getId() {
        return id;
    }

    public String getNodeName() {
        return nodeName;
    }

    /**
     * Selection and deletion go by this name, so a changed name moves the entry to a different
     * node.
     */
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
}
