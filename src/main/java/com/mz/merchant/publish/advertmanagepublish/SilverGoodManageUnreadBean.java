/*
 * Carries two counters, audit failed and audit succeeded.
 */
package com.mz.merchant.publish.advertmanagepublish;

public class SilverGoodManageUnreadBean {

    public int AuditFailedCount;
    public int AuditSucceedCount;
}
