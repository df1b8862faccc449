/*
 * Wraps the per-app rule statistics list, which is stored and returned as given and is null until
 * set.
 */
package com.huawei.iom.iocm.inner.rule.v1.dto;

import java.util.List;

public class QueryRuleStatForAppDTOCloud2Inner {

    private List<RuleStatForApp> ruleStatForApps;

    public List<RuleStatForApp> getRuleStatForApps() {
        return ruleStatForApps;
    }

    public void setRuleStatForApps(
            List<RuleStatForApp> ruleStatForApps ) {
        this.ruleStatForApps = ruleStatForApps;
    }
}
