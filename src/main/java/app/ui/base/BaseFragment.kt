/*
 * Base for screens that inflate layoutResId as their root view, get an activity-scoped view model
 * from the injected factory, and show connectivity changes as toasts. Subclasses inject in
 * initialize(), which onAttach runs first. onCreate builds the network monitor and routes its
 * callback to showNetworkStatus, and onStart and onStop add and remove it on the view lifecycle.
 * observeState passes the view model's error LiveData to a handler, and the snackbar helpers draw
 * on rootView.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.payment.checkout.R
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import kotlin.reflect.KClass
import payment.flow.PaymentErrorHandler
import di.ViewModelFactory
import network.ProgressMultipartEntity

/**
 * Inflates layoutResId as its root view and hands out a view model of viewModelClass built by the
 * injected viewModelFactory.
 */
abstract class BaseFragment<T : BaseViewModel>(@LayoutRes private val layoutResId: Int, viewModelClass: KClass<T>) : Fragment() {

  @Inject
  lateinit var viewModelFactory: ViewModelFactory

  private var inflatedView: View? = null
  private var snackbar: Snackbar? = null

  /**
   * True, so fragments of one activity that ask for the same class share one instance held by the
   * activity.
   */
  private val activityScoped = true

  /**
   * Lazy, so the view model is only built on the first read of viewModel, after initialize() has
   * injected viewModelFactory.
   */
  private val viewModelDelegate = lazy {
    if (activityScoped) ViewModelProvider(requireActivity(), viewModelFactory)[viewModelClass.java]
    else ViewModelProvider(this, viewModelFactory)[viewModelClass.java]
  }

  private var networkMonitor: ProgressMultipartEntity? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    networkMonitor = ProgressMultipartEntity(requireContext()) {
      showNetworkStatus(it)
    }
  }

  abstract fun initialize()

  final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Inflate the layout for this fragment
    inflatedView = inflater.inflate(layoutResId, container, false)
    return rootView
  }

  final override fun onStart() {
    super.onStart()
    // The monitor is observed on the view lifecycle, so it reports only while the view is started,
    // and onStop removes it.
    networkMonitor?.let { viewLifecycleOwner.lifecycle.addObserver(it) }
  }

  final override fun onStop() {
    super.onStop()
    networkMonitor?.let { viewLifecycleOwner.lifecycle.removeObserver(it) }
  }

  final override fun onAttach(context: Context) {
    initialize()
    super.onAttach(context)
  }

  val viewModel: T get() = viewModelDelegate.value

  internal fun observeState(block: PaymentErrorHandler) {
    // This uses viewLifecycleOwner, so it must be called after onCreateView, and updates stop when
    // the view is destroyed.
    viewModel.getLiveData().observe(viewLifecycleOwner) { block(it) }
  }

  fun showSnackbar(msg: String) {
    // With indefinite length the bar stays until dismissSnackbar. A new call replaces the
    // reference, so only the latest bar can be dismissed.
    snackbar = Snackbar.make(rootView, msg, Snackbar.LENGTH_INDEFINITE).also { it.show() }
  }

  val rootView: View get() = inflatedView ?: throw UninitializedPropertyAccessException("lateinit property rootView has not been initialized")

  fun dismissSnackbar() {
    snackbar?.dismiss()
  }

  fun logEvent(eventSubType: String, data: Map<String, Any>) {
    viewModel.logEvent(eventSubType, data)
  }

  open fun showNetworkStatus(isAvailable: Boolean) {
    if (isAvailable) {
      showToast(getString(R.string.nbp_str_internet_available))
    } else {
      showToast(getString(R.string.nbp_str_internet_not_available))
    }
  }
}
