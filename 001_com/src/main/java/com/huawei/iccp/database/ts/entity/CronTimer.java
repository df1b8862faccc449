/*
 * JPA entity for one cron-style timer row in TBL_TS_CRONTIMER, saved and loaded through
 * CronTimerDao by its Long key. The id comes from the TBL_TS_CRONTIMER_ID_SEQ sequence, and
 * allocationSize 1 means each insert takes exactly the next sequence value with no block reserved
 * in memory. Every other column, including the cron expression, time zone and creation time, is a
 * plain String, and the accessors store and return values as given, without parsing or checking.
 */
package com.huawei.iccp.database.ts.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/** 
 * 
 *	功能描述：定时器类              
 */
@Entity
@Table(name = "TBL_TS_CRONTIMER")
@SequenceGenerator(name = "TS_SEQ_TBL_TS_CRONTIMER", sequenceName = "TBL_TS_CRONTIMER_ID_SEQ", allocationSize = 1)
public class CronTimer
    implements Serializable
{
    /**
     * Kept fixed so that instances serialized earlier can still be deserialized after field
     * changes; changing the number makes older serialized forms unreadable.
     */
    private static final long serialVersionUID = -3120255494472001533L;

    /**
     * The identifier, generated from TBL_TS_CRONTIMER_ID_SEQ; the Long key of its repository.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "TS_SEQ_TBL_TS_CRONTIMER")
    private Long id;
    
    /**
     * 定时器名称，由创建平台生成，全平台唯一
     */
    @Column(name = "TIMERID")
    private String timerId;
    
    /**
     * 定时器服务名称，由创建平台定义，服务名在平台内唯一
     */
    @Column(name = "SERVICE")
    private String service;
    
    /**
     * 定时器任务ID，定时器服务绑定此任务ID和服务，创建平台生成此任务ID
     */
    @Column(name = "TASKID")
    private String taskId;
    
    /**
     * 定时器Cron表达式，定时器服务初始版本，支持Cron标准表达式，
     * 此表达式<br/>
     * 1）初始版本时间精度支持到秒，不支持到年 <br/>
     * 2）不支持从O到59秒的区间写法，如 2W2W-5 <br/>
     * 3）不支持日期后缀，如4W4或 24C <br/>
     * 
     */
    @Column(name = "EXP")
    private String exp;
    
    /**
     * 定时器时区，新增定时器时，由创建平台给定，创建平台默认为服务平台所在时区
     */
    @Column(name = "TIMEZONE")
    private String timeZone;
    
    /**
     * 创建时间，新增定时器时生成，定时器创建时间
     */
    @Column(name = "CREATETIME")
    private String createTime;
    
    /**
     * 保留字段1
     */
    @Column(name = "RESERV1")
    private String reserv1;
    
    /**
     * 保留字段2
     */
    @Column(name = "RESERV2")
    private String reserv2;
    
    /**
     * 保留字段3
     */
    @Column(name = "RESERV3")
    private String reserv3;
    
    /**
     * 保留字段4
     */
    @Column(name = "RESERV4")
    private String reserv4;
    
    /**
     * 保留字段5
     */
    @Column(name = "RESERV5")
    private String reserv5;
    
    /**
     * 保留字段6
     */
    @Column(name = "RESERV6")
    private String reserv6;
    
    public String getTimerId()
    {
        return timerId;
    }
    
    public void setTimerId(String timerId)
    {
        this.timerId = timerId;
    }
    
    public String getService()
    {
        return service;
    }
    
    public void setService(String service)
    {
        this.service = service;
    }
    
    public String getTaskId()
    {
        return taskId;
    }
    
    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }
    
    /**
     * Returns the expression text as stored; nothing in this class checks it against the limits
     * listed on the field.
     */
    public String getExp()
    {
        return exp;
    }
    
    public void setExp(String exp)
    {
        this.exp = exp;
    }
    
    /**
     * The zone is kept as free text and is not converted to a zone object, so an invalid name
     * passes through this entity unchanged.
     */
    public String getTimeZone()
    {
        return timeZone;
    }
    
    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }
    
    /**
     * Creation time is stored as text, so ordering or comparing rows by it depends on the format
     * the writer used rather than on a date type.
     */
    public String getCreateTime()
    {
        return createTime;
    }
    
    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }
    
    /**
     * The six reserved columns RESERV1 to RESERV6 have no meaning assigned in this class; each
     * pair of accessors only copies the string in and out.
     */
    public String getReserv1()
    {
        return reserv1;
    }
    
    public void setReserv1(String reserv1)
    {
        this.reserv1 = reserv1;
    }
    
    public String getReserv2()
    {
        return reserv2;
    }
    
    public void setReserv2(String reserv2)
    {
        this.reserv2 = reserv2;
    }
    
    public String getReserv3()
    {
        return reserv3;
    }
    
    public void setReserv3(String reserv3)
    {
        this.reserv3 = reserv3;
    }
    
    public String getReserv4()
    {
        return reserv4;
    }
    
    public void setReserv4(String reserv4)
    {
        this.reserv4 = reserv4;
    }
    
    public String getReserv5()
    {
        return reserv5;
    }
    
    public void setReserv5(String reserv5)
    {
        this.reserv5 = reserv5;
    }
    
    public String getReserv6()
    {
        return reserv6;
    }
    
    public void setReserv6(String reserv6)
    {
        this.reserv6 = reserv6;
    }
    
}
