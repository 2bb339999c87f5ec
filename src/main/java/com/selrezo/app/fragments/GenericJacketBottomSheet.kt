/*
 * Shows a promotional bottom-sheet dialog whose texts, colors, fonts, background images and up to
 * two action buttons all come from the GenericContent carried by the constructor's PromotionData.
 * onViewCreated drives setup in a fixed order: fonts load from assets first, because every styling
 * step reads the lateinit typeface fields, and then cached images, buttons, texts and click
 * handlers are bound. Taps on a button, the icon or the footer pass a deep link to DeeplinkHandler
 * with the current activity. A registered listener hears onDismissed when the close button is
 * tapped or the sheet is cancelled.
 */
package com.selrezo.app.fragments

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import com.selrezo.app.generic_nudge.promotions.data.PromotionData
import com.selrezo.app.models.GenericContent
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.DeeplinkHandler

import app.databinding.ButtonPanelBinding

/**
 * Only response.genericContent is read, once, at construction; when it is null both buttons are
 * hidden, no images load and the icon and footer taps do nothing.
 */
class GenericJacketBottomSheet(response: PromotionData) : BottomSheetDialogFragment() {
    private lateinit var binding: ButtonPanelBinding
    private var eventListener: GenericJacketEventListener? = null
    /**
     * Stays 0 until setSheetHeight is called, and is read only inside the show listener, so it
     * must be set before the dialog is shown.
     */
    private var sheetHeight = 0
    /**
     * Passed unchanged to AppUtilities2.setCardHeight together with sheetHeight.
     */
    private val widthFraction = 0.5f
    private val genericContent: GenericContent? = response.genericContent

    /**
     * The button wins when both views are given. Matching ignores case, so "semibold" pairs the
     * semibold face with the BOLD flag, and any other value, including an empty one, falls back to
     * the regular face.
     */
    private fun applyFontStyle(
        textView: TextView?,
        style: String,
        button: AppCompatButton?
    ) {
        val view: TextView? = button ?: textView
        if (style.equals("BOLD", true)) {
            view?.setTypeface(typefaceBold, Typeface.BOLD)
        } else if (style.equals("SEMIBOLD", true)) {
            view?.setTypeface(typefaceSemibold, Typeface.BOLD)
        } else if (style.equals("LIGHT", true)) {
            view?.setTypeface(typefaceLight, Typeface.NORMAL)
        } else {
            view?.setTypeface(typefaceRegular, Typeface.NORMAL)
        }
    }


    /**
     * Assigned only in loadTypefaces; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var typefaceBold: Typeface
    private lateinit var typefaceLight: Typeface
    private lateinit var typefaceRegular: Typeface
    private lateinit var typefaceSemibold: Typeface

    private fun loadBackgroundImage(url: String?, view: View) {
        // With onlyRetrieveFromCache the load succeeds only if the URL is already in Glide's
        // cache; otherwise the view keeps the background it already had.
        Glide.with(this).load(url).onlyRetrieveFromCache(true).into(ViewBackgroundTarget(view))
    }

    /**
     * Both color strings go through Color.parseColor, which throws IllegalArgumentException on
     * text it cannot parse. On a tap, tracking fires only when ec and ea are both non-empty, while
     * the deep link is processed either way.
     */
    private fun styleCtaButton(
        btn: AppCompatButton,
        textValue: String,
        size: Float,
        bgColor: String,
        deeplink: String,
        textColor: String,
        fontStyle: String,
        ea: String,
        ec: String,
    ) {
        btn.textSize = size
        btn.text = textValue
        btn.backgroundTintList = ColorStateList.valueOf(Color.parseColor(bgColor))
        btn.setOnClickListener {
            if (!TextUtils.isEmpty(ec) && !TextUtils.isEmpty(ea)) {
                AppUtilities2.getInstance().trackEvent(ec, ea)
            }
            DeeplinkHandler.getInstance().processDeepLink(
                Intent().putExtra("deeplink", deeplink),
                requireActivity()
            )
        }
        btn.setTextColor(Color.parseColor(textColor))
        applyFontStyle(null, fontStyle, btn)
    }


    private fun bindCtaButtons() {
        val cta = genericContent?.cta
        if (cta.isNullOrEmpty()) {
            binding.firstButton.visibility = View.GONE
            binding.secondButton.visibility = View.GONE
        } else {
            // The second button is hidden first and shown again only for exactly two entries: one
            // entry leaves it GONE, and with three entries only the first is bound.
            binding.secondButton.visibility = View.GONE
            styleCtaButton(
                binding.firstButton,
                cta[0].text.value,
                cta[0].text.size.toFloat(),
                cta[0].backgroundColor,
                cta[0].deeplink,
                cta[0].text.color,
                cta[0].text.fontStyle,
                cta[0].trackingContext?.ea ?: "",
                cta[0].trackingContext?.ec ?: ""
            )

            if (cta.size == 2) {
                binding.secondButton.visibility = View.VISIBLE
                styleCtaButton(
                    binding.secondButton,
                    cta[1].text.value,
                    cta[1].text.size.toFloat(),
                    cta[1].backgroundColor,
                    cta[1].deeplink,
                    cta[1].text.color,
                    cta[1].text.fontStyle,
                    cta[1].trackingContext?.ea ?: "",
                    cta[1].trackingContext?.ec ?: ""
                )
            }
        }
    }

    /**
     * Icon taps need a non-null thumbnailIcon and footer taps need a non-null cardBackground
     * landingUrl; otherwise the tap is ignored.
     */
    private fun setClickListeners() {
        binding.iconView.setOnClickListener {
            genericContent?.thumbnailIcon?.let { thumb ->
                DeeplinkHandler.getInstance().processDeepLink(
                    Intent().putExtra("deeplink", thumb.landingUrl), requireActivity()
                )
            }
        }

        binding.closeButton.setOnClickListener {
            eventListener?.onDismissed()
            dismiss()
        }

        binding.footerLayout.setOnClickListener {
            genericContent?.cardBackground?.landingUrl?.let {
                DeeplinkHandler.getInstance().processDeepLink(
                    Intent().putExtra("deeplink", it), requireActivity()
                )
            }
        }
    }

    /**
     * captionView shows the title, titleView the subtitle and subtitleView the promotional text. A
     * missing size falls back to 14, and a missing fontStyle keeps the layout's own typeface.
     */
    private fun bindTitleAndSubtitle() {
        binding.captionView.text = genericContent?.title?.value
        binding.captionView.textSize = genericContent?.title?.size?.toFloat() ?: 14f
        genericContent?.title?.fontStyle?.let { applyFontStyle(binding.captionView, it, null) }
        binding.captionView.setTextColor(Color.parseColor(genericContent?.title?.color))
        binding.titleView.text = genericContent?.subtitle?.value
        binding.titleView.textSize = genericContent?.subtitle?.size?.toFloat() ?: 14f
        genericContent?.subtitle?.fontStyle?.let { applyFontStyle(binding.titleView, it, null) }
        binding.titleView.setTextColor(Color.parseColor(genericContent?.subtitle?.color))
        binding.subtitleView.text = genericContent?.promotionalText?.value
        binding.subtitleView.textSize = genericContent?.promotionalText?.size?.toFloat() ?: 14f
        genericContent?.promotionalText?.fontStyle?.let {
            applyFontStyle(binding.subtitleView, it, null)
        }
        binding.subtitleView.setTextColor(Color.parseColor(genericContent?.promotionalText?.color))
    }

    /**
     * Must run before bindCtaButtons and bindTitleAndSubtitle, since both apply these faces
     * through applyFontStyle.
     */
    private fun loadTypefaces() {
        typefaceBold = Typeface.createFromAsset(activity?.assets, "SourceSansPro-Bold.ttf")
        typefaceLight = Typeface.createFromAsset(activity?.assets, "SourceSansPro-Light.ttf")
        typefaceRegular = Typeface.createFromAsset(activity?.assets, "SourceSansPro-Regular.ttf")
        typefaceSemibold = Typeface.createFromAsset(activity?.assets, "SourceSansPro-Semibold.ttf")
    }

    fun setEventListener(genericJacketEventListener: GenericJacketEventListener) {
        eventListener = genericJacketEventListener
    }

    fun setSheetHeight(height: Int) {
        sheetHeight = height
    }

    /**
     * A back press or outside tap reaches the listener the same way the close button does.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        eventListener?.onDismissed()
        dismiss()
    }

    /**
     * The show listener runs once the dialog is displayed, when the fragment view is already
     * attached, so view?.parent is the bottom-sheet container. Expanding the sheet opens it at
     * full height, and making it hideable lets it be swiped away.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val _dialog = super.onCreateDialog(savedInstanceState)
        _dialog.setOnShowListener { _ ->
            val bottomSheetInternal = view?.parent as? View
            // R.id.sheet is set visible only here, after the dialog appears.
            view?.findViewById<ConstraintLayout>(R.id.sheet)?.visibility = View.VISIBLE
            AppUtilities2.setCardHeight(
                view?.findViewById<CardView>(R.id.cardView),
                context as Activity?,
                widthFraction, sheetHeight, 0
            )

            val behavior = bottomSheetInternal?.let { BottomSheetBehavior.from(it) }
            behavior?.isHideable = true
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetInternal?.setBackgroundColor(Color.TRANSPARENT)
        }
        return _dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ButtonPanelBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
        loadTypefaces()
        // Images are requested before text binding, and each one applies only if the cache already
        // holds it.
        genericContent?.thumbnailIcon?.imageUrl?.let { loadBackgroundImage(it, binding.iconView) }
        genericContent?.cardBackground?.imageUrl?.let { loadBackgroundImage(it, binding.footerLayout) }
        bindCtaButtons()
        bindTitleAndSubtitle()
        setClickListeners()
    }

    interface GenericJacketEventListener {
        fun onDismissed()
    }
}
