/*
 * Shows a promotion as a dialog whose content is an image, a Lottie animation or a scratch card,
 * chosen by the mtype of the PromotionData passed through newInstance. onCreate reads that
 * argument and the activity-scoped ParentViewModel. onViewCreated then builds the media and click
 * handlers, and onResume sizes the window from wfact and hfact. The window's decor view stays
 * hidden until the media loads, and load failures dismiss the dialog. Media setup sends a VIEWED
 * audit, and onDismiss sends CLICKED or SKIPPED based on the shared clicked flag, then removes any
 * background Lottie overlay added to the activity's decor view.
 */
package app.promotion.dialog

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.generic_nudge.parent.ParentViewModel
import com.selrezo.app.generic_nudge.promotions.data.PromotionData
import com.selrezo.app.generic_nudge.promotions.data.PromotionUpdateRequest
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.CrashLogger
import app.databinding.ScratchCardBinding
import com.airbnb.lottie.LottieCompositionFactory
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target

class PromotionDialogFragment : BaseNudgeDialogFragment() {


    private lateinit var promotionsResponse: PromotionData
    private lateinit var parentViewModel: ParentViewModel
    private var lottieView: LottieAnimationView? = null
    private lateinit var binding: ScratchCardBinding
    /**
     * Set by a card or root tap just before handleRedirection. onDismiss reads it to pick CLICKED
     * over SKIPPED, then resets it.
     */
    private var clicked = false

    companion object Factory {
        private var TAG: String = PromotionDialogFragment::class.java.name

        /**
         * Stores the data under "response", the key readArguments reads back. A fragment built
         * without this factory has no such argument, so the non-null assertion in readArguments
         * throws in onCreate.
         */
        fun newInstance(responseObject: PromotionData): PromotionDialogFragment {
            val fragment = PromotionDialogFragment()
            val args = Bundle()
            args.putParcelable("response", responseObject)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Called only from the scratch card's reveal listener. A null bgLottie shows nothing, and a
     * blank one falls back to the bundled confetti resource. Any other value is fetched as a URL;
     * a failed fetch is only logged, so no overlay appears. Each call creates a fresh view and
     * assigns it to lottieView.
     */
    private fun loadBackgroundLottie() {


        lottieView = LottieAnimationView(requireContext())
        if (promotionsResponse.visDetails?.bgLottie != null) {
            if (promotionsResponse.visDetails?.bgLottie.toString().isBlank()) {
                lottieView!!.setAnimation(R.raw.confetti)
                showLottieOverlay()
            } else {
                LottieCompositionFactory.fromUrl(context, promotionsResponse.visDetails?.bgLottie)
                    .addListener { composition ->
                        lottieView!!.setComposition(composition)
                        showLottieOverlay()
                    }.addFailureListener { throwable ->
                        throwable.printStackTrace()
                        CrashLogger.logInfo("handleBackgroundLottie", throwable.message)
                    }
            }
        }


    }

    /**
     * The scratch view reports when its image status is known, and only then is the decor view
     * made visible again. Without an overlayUrl there is nothing to scratch, so the dialog is
     * dismissed at once.
     */
    private fun setupScratchCard(context: Context) {
        dialog?.window?.decorView?.visibility = View.GONE
        binding.scratchView.setImageStatusListener {
            dialog?.window?.decorView?.visibility = View.VISIBLE
        }

        if (!promotionsResponse.visDetails?.overlayUrl.isNullOrEmpty()) {
            binding.scratchView.setOverlayImage(promotionsResponse.visDetails?.overlayUrl!!)

            // murl is loaded into the scratch view itself and becomes the image under the scratch
            // overlay.
            Glide.with(context).load(promotionsResponse.murl).apply(
                RequestOptions.centerCropTransform()
            ).into(binding.scratchView)

            // This hides the close view (backgroundImage), so in scratch mode the dialog is left
            // through a card or root tap.
            binding.backgroundImage.visibility = View.GONE
            binding.animationView.visibility = View.GONE
            binding.overlayImage.visibility = View.GONE
            binding.scratchView.visibility = View.VISIBLE
            binding.cardView.visibility = View.VISIBLE

            dialog?.window?.decorView?.setBackgroundColor(android.graphics.Color.TRANSPARENT)

            binding.scratchView.setRevealListener {
                loadBackgroundLottie()
            }
            // A card tap counts as a click, so onDismiss records CLICKED.
            binding.cardView.setOnClickListener {
                clicked = true
                handleRedirection()
            }
        } else {
            dismissAllowingStateLoss()
        }

    }

    private fun increaseHitArea(target: View, dp: Float) {
        // For example, 20 dp at density 2.0 adds 40 px on each side. System metrics are used,
        // not this window's.
        val extraPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        ).toInt()

        // The target must have a View parent, or this cast throws. The rect is computed in post so
        // it runs after layout, when getHitRect returns real bounds. The new delegate replaces any
        // earlier one on the parent.
        val parent = target.parent as View
        parent.post {
            val hitRect = Rect()
            target.getHitRect(hitRect)
            hitRect.top -= extraPx
            hitRect.left -= extraPx
            hitRect.bottom += extraPx
            hitRect.right += extraPx
            parent.touchDelegate = TouchDelegate(hitRect, target)
        }
    }

    private fun setupCloseButton() {
        val closeView = binding.backgroundImage
        increaseHitArea(closeView, 20f)
        binding.backgroundImage.setOnClickListener {
            dismissIfVisible()
        }
        // A tap on the root outside the close view counts as a click and redirects.
        binding.root.setOnClickListener{
                clicked = true
                handleRedirection()
        }
    }

    /**
     * Returns without doing anything when the fragment has no context. The window stays hidden
     * until a media branch makes it visible. An mtype matching no branch leaves it hidden, yet the
     * VIEWED audit below is still sent.
     */
    private fun setupMedia() {
        val context = context ?: return
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog?.window?.decorView?.visibility = View.GONE


        if (promotionsResponse.mtype == AppPreferences.MediaType.IMAGE.toString()) {
            Glide.with(context).load(promotionsResponse.murl).apply(
                RequestOptions.centerCropTransform()
            ).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    dismissIfVisible()
                    // Returning false lets Glide go on with its default failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    // The load can finish after the fragment is detached, so visibility is only
                    // changed while it is added.
                    if (isAdded)
                        dialog?.window?.decorView?.visibility = View.VISIBLE
                    return false
                }

            }).into(binding.overlayImage)
            binding.animationView.visibility = View.GONE
            binding.overlayImage.visibility = View.VISIBLE

        } else if (promotionsResponse.mtype == AppPreferences.MediaType.LOTTIE.toString()) {
            // The URL doubles as the cache key, so repeated showings of the same URL can reuse the
            // cached composition.
            LottieCompositionFactory.fromUrl(context, promotionsResponse.murl, promotionsResponse.murl)
                .addListener { composition ->
                    binding.animationView.setComposition(composition)
                    if (isAdded)
                        dialog?.window?.decorView?.visibility = View.VISIBLE
                }
                .addFailureListener { dismissIfVisible() }
            // This is a repeat count, so the default of 2 plays the animation three times. The end
            // listener below then dismisses the dialog.
            binding.animationView.setRepeatCount(promotionsResponse.visDetails?.lottiePlayCnt ?: 2)
            binding.animationView.visibility = View.VISIBLE
            binding.overlayImage.visibility = View.GONE
            binding.animationView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    dismissIfVisible()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

            })
        } else if (promotionsResponse.mtype == AppPreferences.MediaType.SCRATCH_CARD.toString()) {
            setupScratchCard(context)

        }

        // Sent only when jid is present, whether or not the media later loads.
        promotionsResponse.jid?.let {
            parentViewModel.persistPromotionAudit(
                it,
                PromotionUpdateRequest(AppPreferences.InteractionStatus.VIEWED.toString(), AppPreferences.getUserId())
            )
        }
    }

    private fun showLottieOverlay() {
        // The same default of 2 repeats applies as for the main animation.
        lottieView!!.setRepeatCount(promotionsResponse.visDetails?.lottiePlayCnt ?: 2)

        lottieView!!.elevation = 100f
        // The overlay is sized to the whole screen in system pixels, for example 1080 by 2400.
        val params = FrameLayout.LayoutParams(
            Resources.getSystem().displayMetrics.widthPixels,
            Resources.getSystem().displayMetrics.heightPixels
        )
        lottieView!!.layoutParams = params
        if (isAdded && activity != null) {
            // The view goes into the activity's decor view, not the dialog's window, so it remains
            // until onDismiss removes it. It is only added while the fragment is attached.
            val decorView = activity?.window?.decorView as? ViewGroup ?: return
            decorView.addView(lottieView)
            lottieView!!.playAnimation()
        }
    }


    /**
     * A non-empty rurl opens the hybrid screen and takes priority over activityName. With neither
     * set, the dialog is only dismissed.
     */
    private fun handleRedirection() {
        val rurl = promotionsResponse.rediDetails
        if (rurl != null) {
            if (!rurl.rurl.isNullOrEmpty()) {
                HybridGenericActivity.start(requireActivity(), rurl.rurl!!)
            } else if (!rurl.activityName.isNullOrEmpty()) {
                AppUtilities.startActivityWithExtras(requireActivity(), rurl.activityName!!, "")
            }
        }
        dismissIfVisible()

    }

    private fun dismissIfVisible() {
        // The isVisible check makes repeated calls harmless once the dialog is gone. Allowing
        // state loss lets the dismiss run even after the activity has saved its state.
        if (isAdded && isVisible) {
            dismissAllowingStateLoss()
        }
    }

    private fun readArguments() {
        promotionsResponse = arguments?.getParcelable("response")!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the audit calls go through the host's shared ViewModel.
        parentViewModel = ViewModelProvider(requireActivity()).get(ParentViewModel::class.java)
        readArguments()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = ScratchCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {

        // onDismiss may run before readArguments has set the data, so the audit is skipped in that
        // case.
        if (::promotionsResponse.isInitialized) {
            val status = if (clicked) AppPreferences.InteractionStatus.CLICKED
            else AppPreferences.InteractionStatus.SKIPPED

            promotionsResponse.jid?.let {
                parentViewModel.persistPromotionAudit(
                    it,
                    PromotionUpdateRequest(status.toString(), AppPreferences.getUserId())
                )
            }

        }

        if (lottieView != null && activity != null) {
            val decorView = activity?.window?.decorView as? ViewGroup ?: return
            decorView.removeView(lottieView)
        }
        // Clears the end listener so a later animation end cannot dismiss again.
        binding.animationView.removeAllAnimatorListeners()
        clicked = false
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()

        val window = dialog!!.window!!
        val params = window.attributes

        // Width is the screen width times wfact, which defaults to 0.4. For example, 1080 px with
        // no wfact gives 432 px.
        val width = view?.context?.resources?.displayMetrics?.let {
            it.widthPixels * (promotionsResponse.visDetails?.wfact ?: 0.4f)
        }?.toInt()

        // Height is the screen height times hfact when hfact is present, for example 2400 × 0.5 =
        // 1200 px. Without hfact it is WRAP_CONTENT. These metrics come from the view's resources,
        // unlike the system metrics used for the overlay.
        val height = view?.context?.resources?.displayMetrics?.let {
            promotionsResponse.visDetails?.hfact?.let { hfact -> (it.heightPixels * hfact).toInt() }
                ?: ViewGroup.LayoutParams.WRAP_CONTENT
        }

        params.width = width!!
        params.height = height!!

        dialog?.window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps need the binding from onCreateView and the data read in onCreate.
        setupMedia()
        setupCloseButton()
    }
}
