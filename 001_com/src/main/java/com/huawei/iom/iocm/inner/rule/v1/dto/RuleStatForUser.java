/*
 * Plain bean of rule counters for one user plus a record time. Every counter is a long that
 * defaults to 0, and none is computed from the others.
 */
package com.huawei.iom.iocm.inner.rule.v1.dto;

public class RuleStatForUser {

  private String user;

  /**
   * Each total is set on its own, and the class does not keep totalNum equal to totalActiveNum
   * plus totalInactiveNum.
   */
  private long totalNum;

  private long totalActiveNum;

  private long totalInactiveNum;

  private long createNum;

  private long deleteNum;

  private long activateNum;

  private long deactivateNum;

  /**
   * Trigger successes and failures are separate counters, and no combined trigger total is stored.
   */
  private long triggerSucNum;

  private long triggerFailNum;

  /**
   * Kept as an unparsed string, so its format is whatever the setter receives.
   */
  private String recordTime;

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public long getTotalNum() {
    return totalNum;
  }

  public void setTotalNum(long totalNum) {
    this.totalNum = totalNum;
  }

  public long getTotalActiveNum() {
    return totalActiveNum;
  }

  public void setTotalActiveNum(long totalActiveNum) {
    this.totalActiveNum = totalActiveNum;
  }

  public long getTotalInactiveNum() {
    return totalInactiveNum;
  }

  public void setTotalInactiveNum(long totalInactiveNum) {
    this.totalInactiveNum = totalInactiveNum;
  }

  public long getCreateNum() {
    return createNum;
  }

  public void setCreateNum(long createNum) {
    this.createNum = createNum;
  }

  public long getDeleteNum() {
    return deleteNum;
  }

  public void setDeleteNum(long deleteNum) {
    this.deleteNum = deleteNum;
  }

  public long getActivateNum() {
    return activateNum;
  }

  public void setActivateNum(long activateNum) {
    this.activateNum = activateNum;
  }

  /**
   * The accessors use the name deactiveNum while the field is deactivateNum, so bean mappers such
   * as Jackson see the property as deactiveNum.
   */
  public long getDeactiveNum() {
    return deactivateNum;
  }

  public void setDeactiveNum(long deactivateNum) {
    this.deactivateNum = deactivateNum;
  }

  public long getTriggerSucNum() {
    return triggerSucNum;
  }

  public void setTriggerSucNum(long triggerSucNum) {
    this.triggerSucNum = triggerSucNum;
  }

  public long getTriggerFailNum() {
    return triggerFailNum;
  }

  public void setTriggerFailNum(long triggerFailNum) {
    this.triggerFailNum = triggerFailNum;
  }

  public String getRecordTime() {
    return recordTime;
  }

  public void setRecordTime(String recordTime) {
    this.recordTime = recordTime;
  }
}
