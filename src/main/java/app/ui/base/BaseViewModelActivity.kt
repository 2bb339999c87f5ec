/*
 * The subclass's initViews runs first, then BaseActivity sets up the layout and toast. The view
 * model is created on the first read of viewModel.
 */
package app.ui.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlin.reflect.KClass
import di.ViewModelFactory

/**
 * Activity base that injects a view model factory and lazily provides the view model.
 */
abstract class BaseViewModelActivity<T : BaseViewModel>(
    layoutId: Int,
    private val viewModelClass: KClass<T>
) : BaseActivity(layoutId) {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Created on first access. viewModelFactory must already be injected by then, or the lateinit
     * read throws.
     */
    private val lazyViewModel: T by lazy {
        ViewModelProvider(this, viewModelFactory).get(viewModelClass.java)
    }

    val viewModel: T get() = lazyViewModel

    abstract fun initViews()

    /**
     * Uses replace, so any fragment already in the container is removed.
     */
    fun addFragment(fragment: Fragment, containerId: Int, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment, tag)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initViews()
        super.onCreate(savedInstanceState)
    }
}
