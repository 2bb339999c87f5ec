/*
 * Captures up to five property photos with a CameraView and collects them in a horizontal strip,
 * then hands them on to SubmitPropertyImagesActivity. onCreate binds the views and then wires the
 * listeners. Each picture taken flows from the camera listener into the PropertyImageAdapter.
 * Every add or remove goes through updateControls, which sets the continue button, the strip's
 * visibility and the capture limit from the adapter's item count. Continuing stores the adapter's
 * images in a static field of the submit screen, then waits for its result to either close this
 * screen or refresh it.
 */
package com.selrezo.app.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selrezo.app.R
import com.selrezo.app.adapters.PropertyImage
import com.selrezo.app.adapters.PropertyImageAdapter
import com.selrezo.app.utilities.AnalyticsActivity
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.AppUtilities2
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Flash

class PropertyCameraActivity : AnalyticsActivity() {
    private lateinit var cameraView: CameraView
    private lateinit var imgClose: AppCompatImageView
    private lateinit var imgFlash: AppCompatImageView
    private lateinit var fabClick: FloatingActionButton
    private lateinit var fabZoomIn: FloatingActionButton
    private lateinit var fabZoomOut: FloatingActionButton
    private lateinit var imgContinue: AppCompatImageView
    private lateinit var rvPropertyImages: RecyclerView
    private lateinit var tvInfoText: TextView

    /**
     * Holds the captured images; its item count is the one value that updateControls and the
     * continue check read.
     */
    private lateinit var propertyCameraRecyclerAdapter: PropertyImageAdapter

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_property_camera)

        bindViews()
        setupListeners()
    }

    private fun bindViews() {
        imgClose = findViewById(R.id.imgClose)
        cameraView = findViewById(R.id.cameraView)
        tvInfoText = findViewById<TextView>(R.id.tvInfoText)
        fabZoomIn = findViewById(R.id.fabZoomIn)
        fabZoomOut = findViewById(R.id.fabZoomOut)
        rvPropertyImages = findViewById(R.id.rvPropertyImages)
        imgFlash = findViewById(R.id.imgFlash)
        fabClick = findViewById(R.id.fabClick)
        imgContinue = findViewById(R.id.imgContinue)

        // Binding the camera to this activity's lifecycle lets the view open and release the
        // camera as the screen starts and stops, so no start or stop calls are made here.
        cameraView.setLifecycleOwner(this)
        val flash = cameraView.flash
        // Sets the icon to match the view's starting flash mode; any other mode keeps the layout's
        // default icon.
        when (flash) {
            Flash.OFF -> imgFlash.setImageResource(R.drawable.ic_camera_flash_off)
            Flash.AUTO -> imgFlash.setImageResource(R.drawable.ic_camera_flash_auto)
            Flash.TORCH -> imgFlash.setImageResource(R.drawable.ic_camera_flash_on)
            else -> {}
        }

        rvPropertyImages.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // The removal callback reads propertyCameraRecyclerAdapter, which is already assigned by
        // the time a user can tap remove. It then re-runs updateControls so that removing the
        // fifth photo re-enables capture.
        propertyCameraRecyclerAdapter =
            PropertyImageAdapter(object : PropertyImageAdapter.OnPropertyImageActionListener {
                override fun onImageRemoveRequested(propertyImage: PropertyImage) {
                    propertyCameraRecyclerAdapter.removePropertyImage(propertyImage)
                    updateControls()
                }
            })

        rvPropertyImages.adapter = propertyCameraRecyclerAdapter
    }

    private fun setupListeners() {
        imgClose.setOnClickListener { view -> onCloseClicked(view) }
        imgFlash.setOnClickListener { view -> onFlashClicked(view) }
        fabClick.setOnClickListener { view -> onCaptureClicked(view) }
        imgContinue.setOnClickListener { view -> onContinueClicked(view) }
        cameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                CrashLogger.logVerbose(
                    "ToLetCameraActivity",
                    "onPictureTaken: "
                )
                addCapturedPhoto(result)
            }
        })
        fabZoomIn.setOnClickListener { view -> onZoomInClicked(view) }
        fabZoomOut.setOnClickListener { view -> onZoomOutClicked(view) }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onFlashClicked(view: View) {
        toggleFlash()
    }

    private fun onCaptureClicked(view: View) {
        cameraView.takePicture()
    }

    private fun onContinueClicked(view: View) {
        // An empty strip blocks navigation with a toast instead of opening the submit screen.
        if (propertyCameraRecyclerAdapter.itemCount > 0) {
            openSubmitScreen()
        } else {
            AppUtilities2.getInstance().showToast(
                "Please click at least one property photo",
                this
            )
        }
    }

    private fun onZoomInClicked(view: View) {
        var zoom = cameraView.getZoom()
        // Steps by 0.2 below 0.9 and by 0.1 near the top: 0.5 becomes 0.7, 0.9 becomes 1.0, and
        // 1.0 stays unchanged.
        if (zoom < 0.9) {
            zoom += 0.2f
        } else if (zoom < 1.0f) {
            zoom += 0.1f
        }
        cameraView.setZoom(zoom)
    }

    private fun onZoomOutClicked(view: View) {
        var zoom = cameraView.getZoom()
        // Mirrors zoom in: 0.5 becomes 0.3, 0.1 becomes 0.0, and 0 stays unchanged.
        if (zoom > 0.1) {
            zoom -= 0.2f
        } else if (zoom > 0f) {
            zoom -= 0.1f
        }
        cameraView.setZoom(zoom)
    }

    private fun openSubmitScreen() {
        // The images travel through a static field rather than the intent, so this must be set
        // before the submit screen starts.
        SubmitPropertyImagesActivity.propertyImages = propertyCameraRecyclerAdapter.propertyImages
        val toLetSubmitScreenIntent = Intent(this, SubmitPropertyImagesActivity::class.java)
        // Forwarding this screen's extras passes on whatever the caller supplied when it opened
        // the camera.
        if (intent.extras != null) {
            toLetSubmitScreenIntent.putExtras(intent.extras!!)
        }

        // Request code 1001 is the one matched in onActivityResult.
        startActivityForResult(toLetSubmitScreenIntent, 1001)
    }

    // Cycles the flash mode OFF -> AUTO -> TORCH -> OFF, unless a capture is in progress
    private fun toggleFlash() {
        if (cameraView.isTakingPicture()) return
        val flashValue = cameraView.getFlash()

        // Modes other than these three fall to the empty branch, so a tap then changes neither the
        // mode nor the icon.
        when (flashValue) {
            Flash.OFF -> {
                cameraView.setFlash(Flash.AUTO)
                imgFlash.setImageResource(R.drawable.ic_camera_flash_auto)
            }

            Flash.AUTO -> {
                cameraView.setFlash(Flash.TORCH)
                imgFlash.setImageResource(R.drawable.ic_camera_flash_on)
            }

            Flash.TORCH -> {
                cameraView.setFlash(Flash.OFF)
                imgFlash.setImageResource(R.drawable.ic_camera_flash_off)
            }

            else -> {
            }
        }
    }

    private fun addCapturedPhoto(result: PictureResult) {
        propertyCameraRecyclerAdapter.addPropertyImage(PropertyImage(result))
        updateControls()
        // The scroll is posted 600 ms later, after updateControls has made the strip visible and
        // the adapter holds the new item.
        rvPropertyImages.postDelayed({ scrollToLatest() }, 600)
    }

    private fun scrollToLatest() {
        // If photos are removed before the delayed scroll runs, a count of 0 gives -1, which is
        // clamped to position 0.
        val lastIndex = (propertyCameraRecyclerAdapter.itemCount - 1).coerceAtLeast(0)
        rvPropertyImages.smoothScrollToPosition(lastIndex)
    }

    /**
     * When the strip is empty, the continue button is hidden but keeps its space, while the strip
     * collapses entirely. At 5 photos capture is disabled and the limit text is shown; removing
     * one back to 4 restores the default text and re-enables capture.
     */
    private fun updateControls() {
        if (propertyCameraRecyclerAdapter.itemCount > 0) {
            imgContinue.visibility = View.VISIBLE
            rvPropertyImages.visibility = View.VISIBLE
        } else {
            imgContinue.visibility = View.INVISIBLE
            rvPropertyImages.visibility = View.GONE
        }

        if (propertyCameraRecyclerAdapter.itemCount >= 5) {
            tvInfoText.text = "You can click maximum of 5 photos"
            fabClick.isEnabled = false
        } else {
            tvInfoText.text = getString(R.string.strClickUpToPhotos)
            fabClick.isEnabled = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1001) {
            // The submit screen answers 1001 when the flow is complete
            if (resultCode == 1001) {
                finish()
            } else {
                // Any other result re-renders the strip and recomputes the controls from the
                // adapter's current count, since the image list was shared with the submit screen.
                propertyCameraRecyclerAdapter.notifyDataSetChanged()
                updateControls()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
