/*
 * Dagger component that builds, from a PaymentModule, the view model factory that each base
 * activity, fragment or bottom sheet receives through its own inject overload.
 */
package di

import app.ui.base.BaseBottomSheet
import app.ui.base.BaseBottomSheetFragment
import app.ui.base.BaseFragment
import app.ui.base.BaseViewModelActivity
import dagger.Component

/**
 * Gives the checkout screens their view model factory.
 */
@Component(modules = [PaymentModule::class])
interface PaymentComponent {

    fun inject(activity: BaseViewModelActivity<*>)

    fun inject(fragment: BaseFragment<*>)

    fun inject(sheet: BaseBottomSheet<*>)

    fun inject(sheet: BaseBottomSheetFragment<*>)

    /**
     * build fails unless a module has been set first.
     */
    @Component.Builder
    interface Builder {
        fun paymentModule(paymentModule: PaymentModule): Builder

        fun build(): PaymentComponent
    }
}
