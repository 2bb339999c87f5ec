/*
 * Base activity that inflates the given layout as its content and prepares one reusable custom
 * toast. showMessage fills that toast and shows it at the top end corner.
 */
package app.ui.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.payment.checkout.R

abstract class BaseActivity(val layoutId: Int) : AppCompatActivity() {
    lateinit var rootView: View
    lateinit var toast: Toast
    lateinit var toastView: View
    lateinit var tvMessage: TextView

    /**
     * Relies on the lateinit fields set in onCreate, so calling it earlier throws.
     */
    fun showMessage(msg: String) {
        this.tvMessage.text = msg
        this.toast.setGravity(
            Gravity.TOP or Gravity.END,
            20,
            200
        )
        this.toast.duration = Toast.LENGTH_LONG
        this.toast.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = layoutInflater.inflate(layoutId, null)
        setContentView(rootView)
        toast = Toast(this)
        toastView = LayoutInflater.from(this).inflate(R.layout.nbp_layout_toast, null)
        toast.view = toastView
        tvMessage = toastView.findViewById(R.id.tvMessage)
        // Caps the message width at 60% of the screen, e.g. 648 px on a 1080 px-wide display.
        tvMessage.maxWidth = (resources.displayMetrics.widthPixels * 0.6).toInt()
        tvMessage.requestLayout()
    }
}
