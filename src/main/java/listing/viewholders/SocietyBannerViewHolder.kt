/*
 * Binds a society banner card. A price range line appears only when both limits are positive. The
 * subtitle shows units and acres, and the title combines BHK types, the society label and the area
 * range. The row and its action button share one listener that reports SocietyBannerClicked with
 * the bound data.
 */
package listing.viewholders

import android.view.View
import androidx.databinding.ViewDataBinding
import com.selrezo.app.R
import app.binding.BindingViewHolder
import app.databinding.SocietyBannerBindingBase
import app.enums.ListingCardEvent
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import app.listing.handlers.NoteActionListener
import com.selrezo.app.utilities.PriceFormatter

class SocietyBannerViewHolder (binding: ViewDataBinding, private val uiAction: NoteActionListener<ListingCardEvent>) : BindingViewHolder<PropertyListItemSealed.SocietyBannerModel, ListingCardEvent>(binding, uiAction) {

    override fun bind(viewData: PropertyListItemSealed.SocietyBannerModel) {
        super.bind(viewData)
        // This check smart-casts the binding. For any other type nothing after the base bind runs,
        // so no click listeners are set either.
        if (binding !is SocietyBannerBindingBase) return
        binding.executePendingBindings()
        // Hidden on every bind, so a recycled holder never shows a previous row's price. It
        // becomes visible only when minPriceLong and maxPriceLong are both non-null and above
        // zero.
        binding.priceText.visibility=View.GONE
        viewData.minPriceLong?.let {minValue->
            if(minValue>0){
                viewData.maxPriceLong?.let {maxValue->
                    if(maxValue>0){
                        binding.priceText.visibility=View.VISIBLE
                        // Each limit is formatted separately by PriceFormatter and joined with " -
                        // ". The text is only set in this branch, so while hidden it keeps any
                        // earlier value.
                        val newPrice=PriceFormatter.formatNumericString(minValue.toString())+ " - "+PriceFormatter.formatNumericString(maxValue.toString())
                        binding.priceText.text = newPrice
                    }
                }
            }
        }
        val onClickListener = View.OnClickListener {
            uiAction.onUiAction(count, ListingCardEvent.SocietyBannerClicked, viewData)
        }
        binding.root.setOnClickListener(onClickListener)
        binding.actionButton.setOnClickListener(onClickListener)
        val units=viewData.units
        val acres=viewData.acres
        // Values go into the template as they are, so a null units or acres prints as "null".
        binding.subtitleText.text ="$units units $acres"
        val contextN=binding.root.context
        val separatorConstant = " "
        val societyStr =contextN.getString(R.string.society)

        // A null bhkList is treated as empty, giving an empty prefix, so the title then starts
        // with " BHK".
        val bhkTypesString = formatBhkTypes(viewData.bhkList ?: emptyList())
        val title = "$bhkTypesString BHK $societyStr$separatorConstant${viewData.minMaxArea}"
        binding.titleText.text = title

    }

    /**
     * Turns each entry into a bedroom count by case-insensitive substring match. "HK4+" and
     * "HK4plus" are checked before "HK4" so the plus form wins, and unmatched entries add neither
     * a number nor a comma. For example, [BHK1, BHK3, X] builds "1,3," and returns "1,3".
     */
    private fun formatBhkTypes(bhkList: List<String>): String {
        val stringBuilder = StringBuilder()
        val size = bhkList.size
        var bhkPrinted: Boolean
        for (i in 0 until size) {
            if (bhkList[i].contains("HK1", ignoreCase = true)) {
                stringBuilder.append("1")
                bhkPrinted = true
            } else if (bhkList[i].contains("HK2", ignoreCase = true)) {
                stringBuilder.append("2")
                bhkPrinted = true
            } else if (bhkList[i].contains("HK3", ignoreCase = true)) {
                stringBuilder.append("3")
                bhkPrinted = true
            } else if (bhkList[i].contains("HK4+", ignoreCase = true) || bhkList[i].contains("HK4plus", ignoreCase = true)) {
                stringBuilder.append("4+")
                bhkPrinted = true
            } else if (bhkList[i].contains("HK4", ignoreCase = true)) {
                stringBuilder.append("4")
                bhkPrinted = true
            } else {
                bhkPrinted = false
            }

            if (i != bhkList.size - 1 && bhkPrinted) {
                stringBuilder.append(",")
            }
        }
        // Strips the trailing comma left when the last entries did not match.
        return stringBuilder.toString().trimEnd(',')
    }

}
