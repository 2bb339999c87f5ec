package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject
import kotlin.reflect.KClass
import di.ViewModelFactory

/**
 * Bottom sheet base that inflates its layout and lazily provides the view model.
 */
abstract class BaseBottomSheetFragment<T : BaseViewModel>(
    private val layoutId: Int,
    viewModelClass: KClass<T>
) : BottomSheetDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private val lazyViewModel: T by lazy {
        // fullScreen is always true, so the view model is taken from the activity's store and
        // shared with the activity and its other fragments.
        val viewModelProvider = if (fullScreen) {
            ViewModelProvider(requireActivity(), viewModelFactory)
        } else {
            ViewModelProvider(this, viewModelFactory)
        }
        viewModelProvider.get(viewModelClass.java)
    }

    val viewModel: T get() = lazyViewModel

    // When true, the view model is scoped to the host activity instead of this sheet.
    private val fullScreen : Boolean = true

    lateinit var rootView: View

    abstract fun setupViews()

    final override fun onAttach(context: Context) {
        // setupViews runs before super.onAttach and before onCreateView, so rootView is not yet
        // assigned when it runs.
        setupViews()
        super.onAttach(context)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the dialog adds the returned view itself.
        rootView = inflater.inflate(layoutId, container, false)
        return rootView
    }
}
