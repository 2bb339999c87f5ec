package app.callbacks

/**
 * Internal callback interface for handling permission results.
 */
internal interface PermissionCallback {
    /**
     * Called when the permission request result is received.
     *
     * @param isGranted true if the permission was granted, false otherwise
     */
    fun onPermissionResult(isGranted: Boolean)
}
