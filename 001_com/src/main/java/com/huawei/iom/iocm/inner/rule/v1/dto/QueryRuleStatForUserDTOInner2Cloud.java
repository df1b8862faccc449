/*
 * Holds only the path constant for per-user rule statistics.
 */
package com.huawei.iom.iocm.inner.rule.v1.dto;

public class QueryRuleStatForUserDTOInner2Cloud {

    public static final String URL = "/iocm/inner/rule/v1.2.0/ruleStatForUser";

}
