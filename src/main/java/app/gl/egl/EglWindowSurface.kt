/*
 * Creates an EGL window surface from either an Android Surface or a SurfaceTexture. On release it
 * frees the EGL surface and, if asked to, also releases the Surface it was built from.
 */
package app.gl.egl

import android.graphics.SurfaceTexture
import android.view.Surface
import core.EglCore

/**
 * EGLSurface created for a Surface or SurfaceTexture.
 */
open class EglWindowSurface : EglSurfaceBase {
    private var surface: Surface?
    private var releaseSurface: Boolean

    @JvmOverloads
    constructor(eglCore: EglCore, surface: Surface, releaseSurface: Boolean = false) :
        super(eglCore, eglCore.createWindowSurface(surface)) {
        this.surface = surface
        this.releaseSurface = releaseSurface
    }

    constructor(eglCore: EglCore, surfaceTexture: SurfaceTexture) : super(
        eglCore, eglCore.createWindowSurface(surfaceTexture)
    ) {
        // An instance built from a SurfaceTexture keeps no Surface, so releasing it frees only the
        // EGL surface.
        surface = null
        releaseSurface = false
    }

    override fun releaseEglSurface() {
        super.releaseEglSurface()
        if (releaseSurface) {
            surface?.release() /* Release surface if required. */
            surface = null
        }
    }
}
