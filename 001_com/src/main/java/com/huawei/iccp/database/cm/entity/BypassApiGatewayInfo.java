package com.huawei.iccp.database.cm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One row of PASSBYAPISERVER (the API gateway bypass settings). Ids come from
 * PASSBYAPISERVER_ID_SEQ, one value per insert.
 */
@Entity
@Table(name = "PASSBYAPISERVER")
@SequenceGenerator(name = "CM_SEQ_PASSBYAPISERVER", sequenceName = "PASSBYAPISERVER_ID_SEQ", allocationSize = 1)
public class BypassApiGatewayInfo implements Serializable {

    /**
     * Kept fixed so stored serialized forms stay compatible with this class.
     */
    private static final long serialVersionUID = -3447700311652268352L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_PASSBYAPISERVER")
    private Long id;

    public Long getId() {
        return id;
    }
}
