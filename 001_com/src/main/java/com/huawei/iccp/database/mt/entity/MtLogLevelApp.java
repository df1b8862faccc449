/*
 * JPA entity for one row of MT_LOG_LEVEL_APP, keyed by APPNAME, with a plain getter and setter per
 * column.
 */
package com.huawei.iccp.database.mt.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "MT_LOG_LEVEL_APP")
public class MtLogLevelApp implements Serializable
{
    private static final long serialVersionUID = 6894380467386304106L;
    /**
     * APPNAME is the primary key and matches MtLogLevelAppDao's String ID type, so there is at
     * most one row per application name.
     */
    @Id
    @Column(name = "APPNAME")
    private String appName;
    @Column(name = "LOGLEVEL")
    private String logLevel;

    @Column(name = "LOGENUM")
    private String logEnum;
    /**
     * Boolean wrappers rather than boolean, so these fields can hold null for a NULL column.
     */
    @Column(name = "ISRESTART")
    private Boolean isRestart;
    @Column(name = "ISOPENSOURCE")
    private Boolean isOpenSource;
    @Column(name = "LOGPATH")
    private String logPath;

    /**
     * LogLevelInfo's json-lib conversion reads these getters, so the JSON property names follow
     * the getter names: getIsRestart gives isRestart. Renaming a getter changes the returned key.
     */
    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getLogLevel()
    {
        return logLevel;
    }

    public void setLogLevel(String logLevel)
    {
        this.logLevel = logLevel;
    }

    public String getLogEnum()
    {
        return logEnum;
    }

    public void setLogEnum(String logEnum)
    {
        this.logEnum = logEnum;
    }

    public Boolean getIsRestart()
    {
        return isRestart;
    }

    public void setIsRestart(Boolean isRestart)
    {
        this.isRestart = isRestart;
    }

    public Boolean getIsOpenSource()
    {
        return isOpenSource;
    }

    public void setIsOpenSource(Boolean isOpenSource)
    {
        this.isOpenSource = isOpenSource;
    }

    public String getLogPath()
    {
        return logPath;
    }

    public void setLogPath(String logPath)
    {
        this.logPath = logPath;
    }
}
