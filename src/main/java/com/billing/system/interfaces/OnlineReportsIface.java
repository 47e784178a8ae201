/*
 * Callbacks for online reports: auth success, viewing or syncing by server, and list item clicks.
 */
package com.billing.system.interfaces;

public interface OnlineReportsIface {
    public void authResponseSuccess(String reason);
    public void viewReports(int i, String server, String client);
    public void syncData(int i, String server);
    public void onItemClick(int position, String serverName, String clientNo);
}
