package app.gl.egl

import core.EglCore
import egl.EglSurfaceHandle

/**
 * Base class for EGL surfaces.
 */
abstract class EglSurfaceBase(eglCore: EglCore, eglSurface: EglSurfaceHandle) :
    EglSurfaceWrapper(eglCore, eglSurface) {

    /**
     * Returns true if our surface is valid.
     */
    val isSurfaceValid: Boolean
        get() {
            // Asked of EglCore on every read; nothing is cached here.
            return eglCore.isSurfaceValid(eglSurface)
        }

}
