/*
 * Wires the checkout screens' view models. The constructor builds one PaymentRepository, and the
 * component holds one EventBus; every use case and view model it creates shares those two objects.
 * Each inject call hands its target a new ViewModelFactory whose map links CheckoutViewModel and
 * PaymentModeViewModel to methods that build a fresh view model, with fresh use cases, on every
 * request. The Builder must be given a non-null module before build.
 */
package di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import app.payment.checkout.CheckoutViewModel;
import app.payment.viewmodel.PaymentModeViewModel;
import app.ui.base.BaseBottomSheet;
import app.ui.base.BaseBottomSheetFragment;
import app.ui.base.BaseFragment;
import app.ui.base.BaseViewModelActivity;
import calrador.repository.PaymentRepository;
import event.EventBus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import payment.usecase.ApplicableDiscountsUseCase;
import payment.usecase.CardMethodIdUseCase;
import payment.usecase.CustomerInfoUseCase;
import payment.usecase.DeleteCardUseCase;
import payment.usecase.FetchCardDetailsUseCase;
import payment.usecase.GetNbPayOrderIdUseCase;
import payment.usecase.GetOffersUseCase;
import payment.usecase.LastPaymentUseCase;
import payment.usecase.LogEventUseCase;
import payment.usecase.LuhnCardValidator;
import payment.usecase.MerchantIdUseCase;
import payment.usecase.OfferTermsUseCase;
import payment.usecase.PaymentModesInteractor;
import payment.usecase.PaymentModule;
import payment.usecase.PaymentStatusUseCase;
import payment.usecase.ProcessPaymentUseCase;
import payment.usecase.RedirectionUseCase;
import payment.usecase.ServiceChargeUseCase;
import payment.usecase.ServiceChargeUseCase2;
import payment.usecase.ValidateVpaUseCase;

/**
 * The PaymentComponent that Dagger's generator would write: one payment repository and event bus
 * per component, and a view model factory that builds the checkout view models from them.
 */
public final class DaggerPaymentComponent implements PaymentComponent {

  /**
   * Fully qualified because payment.usecase.PaymentModule, a different type passed to
   * CheckoutViewModel, is imported under the same simple name.
   */
  private final di.PaymentModule paymentModule;

  private final PaymentRepository paymentRepository;

  private final EventBus eventBus = new EventBus();

  private DaggerPaymentComponent(di.PaymentModule paymentModule) {
    this.paymentModule = paymentModule;
    // provideRetrofit is called once per client, so the API client and the events client come from
    // two separate Retrofit instances.
    this.paymentRepository = new PaymentRepository(
        paymentModule.provideApiClient(paymentModule.provideRetrofit()),
        paymentModule.provideEventsClient(paymentModule.provideRetrofit()));
  }

  public static PaymentComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Read from the module on each call rather than stored.
   */
  private Application application() {
    return paymentModule.provideApplication();
  }

  private GetNbPayOrderIdUseCase getNbPayOrderIdUseCase() {
    return new GetNbPayOrderIdUseCase(paymentRepository);
  }

  private LogEventUseCase logEventUseCase() {
    // Builds its own GetNbPayOrderIdUseCase, so each LogEventUseCase gets a new chain over the
    // shared repository.
    return new LogEventUseCase(paymentRepository, getNbPayOrderIdUseCase(), application());
  }

  private GetOffersUseCase getOffersUseCase() {
    return new GetOffersUseCase(paymentRepository);
  }

  private PaymentModesInteractor paymentModesInteractor() {
    // The interactor gets its own GetOffersUseCase, separate from any other made in the same view
    // model.
    return new PaymentModesInteractor(paymentRepository, getOffersUseCase());
  }

  private ApplicableDiscountsUseCase applicableDiscountsUseCase() {
    return new ApplicableDiscountsUseCase(paymentRepository, getNbPayOrderIdUseCase());
  }

  /**
   * For example, one call creates two GetOffersUseCase objects: one inside paymentModesInteractor
   * and one passed directly. The argument order must match CheckoutViewModel's constructor.
   */
  private CheckoutViewModel checkoutViewModel() {
    return new CheckoutViewModel(
        paymentModule.provideToken(),
        paymentModesInteractor(),
        application(),
        new ServiceChargeUseCase(paymentRepository),
        new ServiceChargeUseCase2(paymentRepository),
        new ProcessPaymentUseCase(paymentRepository),
        new ValidateVpaUseCase(paymentRepository),
        new FetchCardDetailsUseCase(paymentRepository),
        new CardMethodIdUseCase(paymentRepository),
        new PaymentStatusUseCase(paymentRepository),
        getOffersUseCase(),
        new OfferTermsUseCase(paymentRepository),
        applicableDiscountsUseCase(),
        eventBus,
        new CustomerInfoUseCase(paymentRepository),
        new LuhnCardValidator(),
        new RedirectionUseCase(paymentRepository),
        new LastPaymentUseCase(paymentRepository),
        new PaymentModule(paymentRepository),
        new MerchantIdUseCase(paymentRepository),
        new DeleteCardUseCase(paymentRepository),
        logEventUseCase());
  }

  private PaymentModeViewModel paymentModeViewModel() {
    return new PaymentModeViewModel(
        paymentModesInteractor(),
        new ServiceChargeUseCase2(paymentRepository),
        applicableDiscountsUseCase(),
        new ProcessPaymentUseCase(paymentRepository),
        new ServiceChargeUseCase(paymentRepository),
        logEventUseCase());
  }

  /**
   * The providers are method references, so a view model is built only when ViewModelFactory asks
   * for its class, and anew on each ask.
   */
  private ViewModelFactory viewModelFactory() {
    Map<Class<? extends ViewModel>, Provider<ViewModel>> creators = new HashMap<>();
    creators.put(CheckoutViewModel.class, this::checkoutViewModel);
    creators.put(PaymentModeViewModel.class, this::paymentModeViewModel);
    return new ViewModelFactory(creators);
  }

  @Override
  public void inject(BaseViewModelActivity<?> activity) {
    // Assigns the field directly, replacing any factory the activity already held.
    activity.viewModelFactory = viewModelFactory();
  }

  @Override
  public void inject(BaseFragment<?> fragment) {
    fragment.viewModelFactory = viewModelFactory();
  }

  @Override
  public void inject(BaseBottomSheet<?> sheet) {
    sheet.viewModelFactory = viewModelFactory();
  }

  @Override
  public void inject(BaseBottomSheetFragment<?> sheet) {
    sheet.viewModelFactory = viewModelFactory();
  }

  private static final class Builder implements PaymentComponent.Builder {
    private di.PaymentModule paymentModule;

    @Override
    public Builder paymentModule(di.PaymentModule paymentModule) {
      // Rejects null at once, so the check in build only fails for a builder that was never given
      // a module.
      if (paymentModule == null) {
        throw new NullPointerException();
      }
      this.paymentModule = paymentModule;
      return this;
    }

    @Override
    public PaymentComponent build() {
      if (paymentModule == null) {
        // The message names the missing type, giving "di.PaymentModule must be set".
        throw new IllegalStateException(di.PaymentModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerPaymentComponent(paymentModule);
    }
  }
}
