/*
 * Wraps an EGL surface handle with the EglCore that created it, and passes size queries,
 * current-surface checks, makeCurrent and presentation timestamps on to that core.
 * releaseEglSurface frees the handle and puts the no-surface constant in its place.
 */
package app.gl.egl

import core.EglCore
import egl.EglConstants
import egl.EglSurfaceHandle

/**
 * Common base for EGL surfaces.
 */
 open class EglSurface {
    val eglCore: EglCore
    var eglSurface: EglSurfaceHandle
        private set
    /**
     * A negative value means no size is cached, so getWidth and getHeight query EGL on every call.
     */
    private var cachedWidth = -1
    private var cachedHeight= -1

    constructor(eglCore: EglCore, eglSurface: EglSurfaceHandle) {
        this.eglCore = eglCore
        this.eglSurface = eglSurface
    }

    fun getWidth() : Int {
        return if (cachedWidth < 0) {
            eglCore.querySurface(eglSurface, EglConstants.eglWidth())
        } else {
            cachedWidth
        }
    }

    fun getHeight() : Int {
        return if (cachedHeight < 0) {
            eglCore.querySurface(eglSurface, EglConstants.eglHeight())
        } else {
            cachedHeight
        }
    }

    fun isCurrent(): Boolean {
        return eglCore.isCurrent(eglSurface)
    }

    fun makeCurrent() {
        eglCore.makeCurrent(eglSurface)
    }

    open fun releaseEglSurface() {
        eglCore.releaseSurface(eglSurface)
        // Only this class can reassign the handle, because its setter is private.
        eglSurface = EglConstants.eglNoSurface()
        cachedWidth = -1
        cachedHeight = -1
    }

    fun setPresentationTime(nsecs: Long) {
        eglCore.setPresentationTime(eglSurface, nsecs)
    }
}
