/*
 * Describes a portal request for command statistics. It holds an optional appId, a required time
 * range given as two strings, and a required result code from a fixed set. Validation annotations
 * bound the lengths and the allowed codes, and toString processes appId before printing it with
 * the rest.
 */
package com.huawei.iom.iocm.portal.cmd.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

/**
 * 查询命令统计信息
 * 
 */
public class QueryCommandStatDTOPortal2Cloud {

    /**
     * This is a fixed endpoint with no placeholders to fill.
     */
    public static final String URL = "/iocm/portal/cmd/v1.1.0/queryCmdStat";

    /**
     * 应用Id
     */
    @Size(max = 64)
    private String appId;

    /**
     * 统计开始时间
     */
    @NotNull
    @Size(max = 20)
    private String statTimeFrom;

    /**
     * 统计结束时间
     */
    @NotNull
    @Size(max = 20)
    private String statTimeTo;

    /**
     * 结果码
     */
    @NotNull
    @Pattern(regexp = "(DEFAULT|EXPIRED|SUCCESSFUL|FAILED|TIMEOUT|CANCELED)")
    private String statResultCode;

    /**
     * 获取 appId
     * 
     * @return 返回 appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 设置 appId
     * 
     * @param appId appId
     */
    public void setAppId(String appId) {
        // appId has no @NotNull, so leaving it null passes validation, and only its length of at
        // most 64 characters is checked.
        this.appId = appId;
    }

    /**
     * 获取 statTimeFrom
     * 
     * @return 返回 statTimeFrom
     */
    public String getStatTimeFrom() {
        return statTimeFrom;
    }

    /**
     * 设置 statTimeFrom
     * 
     * @param statTimeFrom statTimeFrom
     */
    public void setStatTimeFrom(String statTimeFrom) {
        // Nothing checks that statTimeFrom comes before statTimeTo. Both are only required and
        // limited to 20 characters.
        this.statTimeFrom = statTimeFrom;
    }

    /**
     * 获取 statTimeTo
     * 
     * @return 返回 statTimeTo
     */
    public String getStatTimeTo() {
        return statTimeTo;
    }

    /**
     * 设置 statTimeTo
     * 
     * @param statTimeTo statTimeTo
     */
    public void setStatTimeTo(String statTimeTo) {
        this.statTimeTo = statTimeTo;
    }

    /**
     * 获取 statResultCode
     * 
     * @return 返回 statResultCode
     */
    public String getStatResultCode() {
        // The code is returned as set, because the @Pattern check applies only when a validator
        // runs, so this field may hold any string, including null.
        return statResultCode;
    }

    /**
     * 设置 statResultCode
     * 
     * @param statResultCode statResultCode
     */
    public void setStatResultCode(String statResultCode) {
        // @Pattern must match the whole value. 'SUCCESSFUL' passes, while 'successful' or
        // 'SUCCESSFUL,FAILED' fails.
        this.statResultCode = statResultCode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("QueryCommandStatDTONA2Cloud [appId=");
        // appId is processed by StringUtil.fuzzyProcessId, while the time range and result code
        // print unchanged.
        builder.append(StringUtil.fuzzyProcessId(appId));
        builder.append(", statTimeFrom=");
        builder.append(statTimeFrom);
        builder.append(", statTimeTo=");
        builder.append(statTimeTo);
        builder.append(", statResultCode=");
        builder.append(statResultCode);
        builder.append("]");
        return builder.toString();
    }

}
