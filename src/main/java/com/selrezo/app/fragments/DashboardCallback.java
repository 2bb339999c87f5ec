package com.selrezo.app.fragments;

public interface DashboardCallback {
    /**
     * Members-injection entry point for NBTenantDashboardFragment.
     */
    void injectNBTenantDashboardFragment(NBTenantDashboardFragment dashboard);
}
