package com.huawei.iom.iocm.inner.stat.v1.dto;

import javax.validation.constraints.Size;

/**
 * 数据流量统计配置下发
 * 
 */
public class DataUsageConfigDTONSSL2NSCL {

    /**
     * Bean Validation rejects names longer than 256 characters; a null name passes because no
     * NotNull is declared.
     */
    @Size(max = 256)
    private String reportName;

    /**
     * Nothing here constrains the cycle, so null or any integer reaches the receiver unchecked.
     */
    private Integer reportCycle;

    /**
     * The switch is a plain Integer with no range check, so null is possible.
     */
    private Integer reportSwitch;

    /**
     * 获取reportName
     * 
     * @return 返回reportName
     */
    public String getReportName() {
        return reportName;
    }

    /**
     * 设置reportName
     * 
     * @param reportName reportName
     */
    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    /**
     * 获取 reportCycle
     * 
     * @return 返回 reportCycle
     */
    public Integer getReportCycle() {
        return reportCycle;
    }

    /**
     * 设置 reportCycle
     * 
     * @param reportCycle reportCycle
     */
    public void setReportCycle(Integer reportCycle) {
        this.reportCycle = reportCycle;
    }

    /**
     * 获取 reportSwitch
     * 
     * @return 返回 reportSwitch
     */
    public Integer getReportSwitch() {
        return reportSwitch;
    }

    /**
     * 设置 reportSwitch
     * 
     * @param reportSwitch reportSwitch
     */
    public void setReportSwitch(Integer reportSwitch) {
        this.reportSwitch = reportSwitch;
    }

}
