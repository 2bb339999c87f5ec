/*
 * Base for bottom sheets whose subclasses inject viewModelFactory in initialize(). The view model
 * of viewModelClass is built lazily on the first read of viewModel and is scoped to the sheet
 * itself, because activityScoped is false.
 */
package app.ui.base

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject
import kotlin.reflect.KClass
import di.ViewModelFactory

abstract class BaseBottomSheet<T : BaseViewModel>(viewModelClass: KClass<T>) : BottomSheetDialogFragment() {

  @Inject
  lateinit var viewModelFactory: ViewModelFactory

  private val viewModelDelegate = lazy {
    if (activityScoped) ViewModelProvider(requireActivity(), viewModelFactory)[viewModelClass.java]
    else ViewModelProvider(this, viewModelFactory)[viewModelClass.java]
  }

  private val activityScoped = false

  abstract fun initialize()

  final override fun onAttach(context: Context) {
    // initialize() runs before super.onAttach, so the factory is already set before any read of
    // viewModel.
    initialize()
    super.onAttach(context)
  }

  val viewModel: T get() = viewModelDelegate.value
}
