package com.selrezo.app.fragments;

public interface DashboardCallback {
    /**
     * Receives the dashboard fragment once it is available.
     */
    void onDashboardAvailable(NBTenantDashboardFragment dashboard);
}
