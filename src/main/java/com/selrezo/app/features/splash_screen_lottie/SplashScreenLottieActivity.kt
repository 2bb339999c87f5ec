package com.selrezo.app.features.splash_screen_lottie

import S2.i_2
import S2.u_2
import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import base.BaseActivity
import com.selrezo.app.activities.NBLauncherActivity
import app.databinding.LottieLayoutBinding

class SplashScreenLottieActivity : BaseActivity() {
    private lateinit var binding: LottieLayoutBinding
    private var url: String = ""

    private fun showComposition(composition: i_2) {
        binding.animation.visibility = View.VISIBLE
        binding.animation.setComposition(composition)
    }

    private fun onLoadFailed(e: Throwable) {
        // A failed load goes to the same launcher screen as a finished animation, so the user
        // never stays on this screen.
        startActivity(Intent(this, NBLauncherActivity::class.java))
        finish()
    }

    override fun getScreenName(): String? {
        return "SplashScreenLottieActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw behind the system bars, so the animation can fill the whole screen.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        binding = LottieLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val url = intent.getStringExtra("url")
        // A missing, null or empty "url" extra sends the user straight to the launcher screen.
        if (!intent.hasExtra("url") || url == null || url.isEmpty()) {
            startActivity(Intent(this, NBLauncherActivity::class.java))
            finish()
        } else {
            this.url = url
        }

        // Load the animation from the given URL; fall back to the launcher if loading fails
        u_2.D(this.applicationContext, this.url, "cacheKey")
            .d { composition: i_2 ->
                this.showComposition(
                    composition
                )
            }
            .c { e: Throwable ->
                this.onLoadFailed(
                    e
                )
            }
        binding.animation.v()


        binding.animation.setPerformanceTrackingEnabled(true);
        binding.animation.setSpeed(1.0f)
        // Ending and cancelling both open the launcher and finish this activity. That way the
        // splash screen always hands off to the launcher.
        binding.animation.i(object : Animator.AnimatorListener {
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
