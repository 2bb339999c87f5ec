package com.selrezo.app.fragments

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks2.DefaultCallbacks
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBClickNEarnUploadPhotos
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCard
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCardsResponse
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.ApiUrls
import kotlin.jvm.internal.FunctionAdapter
import org.json.JSONObject

/**
 * Uses the owner's default factory when it offers one, otherwise the fragment's. The owner is
 * resolved only on the first invoke.
 */
class ViewModelFactorySupplier(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val extension = owner.value
        return if (extension is HasDefaultViewModelProviderFactory) {
            extension.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}

/**
 * Explicit extras win. Otherwise the owner's default extras are used, or empty extras when the
 * owner has none.
 */
class CreationExtrasSupplier(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val shim = extrasProducer?.invoke()
        if (shim != null) return shim
        val extension = owner.value
        return if (extension is HasDefaultViewModelProviderFactory) {
            extension.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}

class ViewModelStoreSupplier(
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}

class ViewModelStoreOwnerSupplier(
    private val supplier: () -> Any
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        // Throws ClassCastException if the supplier returns something that is not a
        // ViewModelStoreOwner.
        return supplier.invoke() as ViewModelStoreOwner
    }
}

/**
 * Equality follows the wrapped function, so a new wrapper around the same function matches an
 * already registered observer when removing it.
 */
class ObserverFunctionWrapper<in T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    /**
     * Kept consistent with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: T) {
        function(value)
    }
}

/**
 * The request carries the stored mobile number. Responses are ignored.
 */
class OwnerPropertyRequest internal constructor() : ApiRequestHandler() {
    override fun getUrl(): String {
        // Throws if the URL constant is null.
        return ApiUrls.nriLeadAddUrl!!
    }

    override fun buildParams(): Map<String, String> {
        return hashMapOf(
            "phone" to AppPreferences.getUserMobile(),
            "source" to "PROPERTY_MANAGEMENT_APP_HOME",
            "type" to "OWNER"
        )
    }

    override fun onJsonResponse(response: JSONObject) {
        // Response is not used
    }

    override fun onError(error: VolleyError?) {
        super.onError(error)
    }

    override fun onStringResponse(response: String?) {
        // Response is not used
    }
}

/**
 * The subclass keeps the generic type available to Gson at runtime.
 */
class ActivityCardsResponseType : TypeToken<ActivityCardsResponse>()

class HomeTileClickHandler(
    private val homeFragment: HomeFragment
) : (String?, String?, String?) -> Unit {
    override fun invoke(deepLink: String?, contentName: String?, tileName: String?) {
        // Track the tile click when both event parts are present
        if (!contentName.isNullOrEmpty() && !tileName.isNullOrEmpty()) {
            AppUtilities2.getInstance().trackEvent(tileName, contentName)
        }

        deepLink?.let {
            // A link containing "REFER_AND_EARN" anywhere opens the native screen instead of a web
            // page, and records a page-open and a referral event.
            if (it.contains("REFER_AND_EARN")) {
                val intent = Intent(
                    homeFragment.getActivity(),
                    NBClickNEarnUploadPhotos::class.java
                )
                homeFragment.startActivity(intent)

                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_PageOpen,
                    "ClickAndEarn_home_tile-rent"
                )
                AppUtilities2.sendNbFrEvent("RefernEarn", "HOME-GRID")
            } else {
                // Web links may carry a city placeholder
                if (it.contains("@city")) {
                    // Throws if the fragment is not attached. Unlike the other branch, there is no
                    // check first. The city name is inserted as stored, without lowercasing.
                    val activity = homeFragment.getActivity()!!
                    val cityName = AppPreferences.getSelectedCity().name
                    val modifiedUrl = it.replace("@city", cityName)
                    HybridGenericActivity.startWithTitle(activity, modifiedUrl)
                } else {
                    if (homeFragment.getActivity() != null) {
                        HybridGenericActivity.startWithTitle(homeFragment.getActivity()!!, it)
                    }
                }
            }
        }
    }
}

/**
 * Reports a card once while manager.A2() keeps returning the same in-range position. Because the
 * seen set is trimmed to that position, positions 0, 0, 1, 0 report 0, 1, 0.
 */
class ActivityCardScrollListener(
    private val manager: LinearLayoutManager,
    private val response: ActivityCardsResponse,
    private val seen: MutableSet<Int>,
    private val home: HomeFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val topId = manager.A2()
        if (topId >= 0 && topId < response.activityCards.size && !seen.contains(topId)) {
            home.trackCardShown(
                topId.toString(),
                response.activityCards[topId] as ActivityCard
            )
            seen.add(topId)
        }

        // Keep only the current position in the seen set
        seen.removeAll { it != topId }
    }
}

class WalletBalanceCallback(
    private val amountText: TextView
) : DefaultCallbacks() {
    override fun onAmount(balance: Double, isActive: Boolean) {
        super.onAmount(balance, isActive)
        // A negative balance or an inactive wallet changes neither the stored amount nor the
        // label.
        if (balance >= 0.0 && isActive) {
            AppPreferences.putDouble("wallet_amount", balance)
            if (balance == 0.0) {
                amountText.text = "New"
            } else {
                // The amount is rounded to a whole number first, for example 149.6 becomes 150.
                amountText.text = AppUtilities2.formatRupeesWithDecimal(Math.round(balance))
            }
        }
    }

    /**
     * An empty result leaves the label unchanged.
     */
    override fun onEmpty() { }
}
