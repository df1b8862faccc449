/*
 * Wraps the per-user rule statistics list, which the setter and getter pass through unchanged and
 * which is null until set.
 */
package com.huawei.iom.iocm.inner.rule.v1.dto;

import java.util.List;

public class QueryRuleStatForUserDTOCloud2Inner {

    private List<RuleStatForUser> ruleStatForUsers;

    public List<RuleStatForUser> getRuleStatForUsers() {
        return ruleStatForUsers;
    }

    public void setRuleStatForUsers(
            List<RuleStatForUser> ruleStatForUsers ) {
        this.ruleStatForUsers = ruleStatForUsers;
    }
}
