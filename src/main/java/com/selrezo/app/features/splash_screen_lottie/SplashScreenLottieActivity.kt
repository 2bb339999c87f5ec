/*
 * Plays a Lottie animation fetched from the URL in the "url" intent extra, then opens
 * NBLauncherActivity and finishes. onCreate checks the extra first. It then starts the
 * asynchronous load, whose success listener attaches the composition to the view. An animator
 * listener does the hand-off when playback ends or is canceled. A missing or empty extra, or a
 * failed load, goes straight to the launcher, so every exit path ends in the same
 * launcher-and-finish step.
 */
package com.selrezo.app.features.splash_screen_lottie

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import base.BaseActivity
import com.selrezo.app.activities.NBLauncherActivity
import app.databinding.LottieLayoutBinding
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory

class SplashScreenLottieActivity : BaseActivity() {
    private lateinit var binding: LottieLayoutBinding
    /**
     * Set in onCreate only after the extra is known to be non-empty; passed to fromUrl as both the
     * download URL and the cache key.
     */
    private var url: String = ""

    /**
     * Runs from the load's success listener; the view is made visible only once a composition
     * exists.
     */
    private fun showComposition(composition: LottieComposition) {
        binding.animation.visibility = View.VISIBLE
        binding.animation.setComposition(composition)
    }

    /**
     * Any load failure ends the splash the same way as a finished animation: open the launcher and
     * close this screen.
     */
    private fun onLoadFailed(e: Throwable) {
        startActivity(Intent(this, NBLauncherActivity::class.java))
        finish()
    }

    override fun getScreenName(): String? {
        return "SplashScreenLottieActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false);
        binding = LottieLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // getStringExtra yields null when the extra is absent, so absent, null and empty values
        // all take the fallback branch below.
        val url = intent.getStringExtra("url")
        if (!intent.hasExtra("url") || url == null || url.isEmpty()) {
            startActivity(Intent(this, NBLauncherActivity::class.java))
            finish()
            // Returning here keeps the download from starting on an activity that is already
            // finishing.
            return
        } else {
            this.url = url
        }

        // Load the animation from the given URL; fall back to the launcher if loading fails
        LottieCompositionFactory.fromUrl(this.applicationContext, this.url, this.url)
            .addListener { composition: LottieComposition ->
                this.showComposition(
                    composition
                )
            }
            .addFailureListener { e: Throwable ->
                this.onLoadFailed(
                    e
                )
            }
        binding.animation.playAnimation()


        binding.animation.setPerformanceTrackingEnabled(true);
        binding.animation.setSpeed(1.0f)
        // Normal end and cancel both route to the launcher and finish; start and repeat need no
        // action.
        binding.animation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                startActivity(Intent(this@SplashScreenLottieActivity, NBLauncherActivity::class.java))
                finish()
            }
            override fun onAnimationCancel(animation: Animator) {
                startActivity(Intent(this@SplashScreenLottieActivity, NBLauncherActivity::class.java))
                finish()
            }
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }
}
