/*
 * Carries one command statistic for an application: the stat time, a non-negative count, and the
 * CommandResultDTO being counted. Bean validation annotations bound each field when a validator
 * runs. toString passes appId through StringUtil.fuzzyProcessId before printing it with the other
 * fields.
 */
package com.huawei.iom.iocm.portal.cmd.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;
import com.huawei.iom.iocm.common.cmd.v1.CommandResultDTO;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * 命令统计
 * 
 */
public class CommandStatDTOCloud2Portal {
    /**
     * appId is required and may be at most 64 characters when validated.
     */
    @NotNull
    @Size(max = 64)
    private String appId;

    /**
     * The time is kept as text of at most 20 characters, and its format is not checked here.
     */
    @NotNull
    @Size(max = 20)
    // 统计时间
    private String statTime;

    // 统计结果对应结果的数量
    @Min(0)
    private Integer statNumber;

    @NotNull
    @Valid
    // 统计结果
    private CommandResultDTO result;

    /**
     * 获取appId
     * 
     * @return 返回appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 设置appId
     * 
     * @param appId appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 获取statTime
     * 
     * @return 返回statTime
     */
    public String getStatTime() {
        return statTime;
    }

    /**
     * 设置statTime
     * 
     * @param statTime statTime
     */
    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    /**
     * 获取statNumber
     * 
     * @return 返回statNumber
     */
    public Integer getStatNumber() {
        return statNumber;
    }

    /**
     * 设置statNumber
     * 
     * @param statNumber statNumber
     */
    public void setStatNumber(Integer statNumber) {
        this.statNumber = statNumber;
    }

    /**
     * 获取result
     * 
     * @return 返回result
     */
    public CommandResultDTO getResult() {
        return result;
    }

    /**
     * 设置result
     * 
     * @param result result
     */
    public void setResult(CommandResultDTO result) {
        this.result = result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CommandStatDTOCloud2NA2 [appId=");
        // appId is printed only after StringUtil.fuzzyProcessId processes it. The other fields
        // print as they are, and nulls appear as 'null'.
        builder.append(StringUtil.fuzzyProcessId(appId));
        builder.append(", statTime=");
        builder.append(statTime);
        builder.append(", statNumber=");
        builder.append(statNumber);
        builder.append(", result=");
        builder.append(result);
        builder.append("]");
        return builder.toString();
    }

}
