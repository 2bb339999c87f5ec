// The view binding of layout/fragment_payment_methods.xml, in the form the view binding generator writes (no generator runs in this build).
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import bindings.NbpLoaderBinding;
import com.selrezo.app.R;

/**
 * Binds the payment methods screen, which has a FrameLayout root. Its loader, three payment
 * sections and card section are wrapped in nested bindings, and the scroll view, price bar, total
 * and pay button are plain views.
 */
public final class FragmentPaymentMethodsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding over the view with ID loader; any required views inside it are checked by
   * NbpLoaderBinding.bind, not here.
   */
  @NonNull
  public final NbpLoaderBinding loader;

  @NonNull
  public final ScrollView checkoutPageScrollView;

  /**
   * fragmentUpi, fragmentNetbanking and fragmentWallets are separate PaymentSectionBinding
   * instances over three different views, each holding its own section_title and section_list.
   */
  @NonNull
  public final PaymentSectionBinding fragmentUpi;

  @NonNull
  public final PaymentSectionBinding fragmentNetbanking;

  @NonNull
  public final PaymentSectionBinding fragmentWallets;

  /**
   * Wraps the fragment_cards view, which itself holds a CardExpandableBinding, so the card inputs
   * are reached as fragmentCards.cardExpandable.cardNumber and similar paths.
   */
  @NonNull
  public final FragmentCardsBinding fragmentCards;

  @NonNull
  public final LinearLayout bottomPriceDetails;

  @NonNull
  public final TextView totalAmount;

  @NonNull
  public final Button payButton;

  private FragmentPaymentMethodsBinding(@NonNull FrameLayout rootView, @NonNull NbpLoaderBinding loader, @NonNull ScrollView checkoutPageScrollView, @NonNull PaymentSectionBinding fragmentUpi, @NonNull PaymentSectionBinding fragmentNetbanking, @NonNull PaymentSectionBinding fragmentWallets, @NonNull FragmentCardsBinding fragmentCards, @NonNull LinearLayout bottomPriceDetails, @NonNull TextView totalAmount, @NonNull Button payButton) {
    this.rootView = rootView;
    this.loader = loader;
    this.checkoutPageScrollView = checkoutPageScrollView;
    this.fragmentUpi = fragmentUpi;
    this.fragmentNetbanking = fragmentNetbanking;
    this.fragmentWallets = fragmentWallets;
    this.fragmentCards = fragmentCards;
    this.bottomPriceDetails = bottomPriceDetails;
    this.totalAmount = totalAmount;
    this.payButton = payButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails at addView. With attachToParent false, the
   * returned root is detached, and the caller must add it somewhere before it is shown.
   */
  @NonNull
  public static FragmentPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentMethodsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Control leaves this block by break as soon as a direct lookup returns null. A nested bind
    // that fails throws its own exception instead and never reaches the message below.
    missingId: {
      id = R.id.loader;
      View loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }
      // The nested layout is bound right after it is found. As a result, a view missing inside the
      // loader is reported before any later ID in this method is even looked up.
      NbpLoaderBinding binding_loader = NbpLoaderBinding.bind(loader);

      id = R.id.checkout_page_scroll_view;
      ScrollView checkoutPageScrollView = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPageScrollView == null) {
        break missingId;
      }

      // findChildViewById searches only below the view it is given. So each
      // PaymentSectionBinding.bind finds the section_title inside its own section, even though all
      // three sections and fragment_cards use that same ID.
      id = R.id.fragment_upi;
      View fragmentUpi = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUpi == null) {
        break missingId;
      }
      PaymentSectionBinding binding_fragmentUpi = PaymentSectionBinding.bind(fragmentUpi);

      id = R.id.fragment_netbanking;
      View fragmentNetbanking = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNetbanking == null) {
        break missingId;
      }
      PaymentSectionBinding binding_fragmentNetbanking = PaymentSectionBinding.bind(fragmentNetbanking);

      id = R.id.fragment_wallets;
      View fragmentWallets = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWallets == null) {
        break missingId;
      }
      PaymentSectionBinding binding_fragmentWallets = PaymentSectionBinding.bind(fragmentWallets);

      id = R.id.fragment_cards;
      View fragmentCards = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCards == null) {
        break missingId;
      }
      // FragmentCardsBinding.bind looks up section_title and card_expandable under this view, and
      // then CardExpandableBinding.bind checks the five card views. One call here therefore checks
      // three levels of layout.
      FragmentCardsBinding binding_fragmentCards = FragmentCardsBinding.bind(fragmentCards);

      // bottom_price_details, total_amount and pay_button are plain lookups with no nested
      // binding.
      id = R.id.bottom_price_details;
      LinearLayout bottomPriceDetails = ViewBindings.findChildViewById(rootView, id);
      if (bottomPriceDetails == null) {
        break missingId;
      }

      id = R.id.total_amount;
      TextView totalAmount = ViewBindings.findChildViewById(rootView, id);
      if (totalAmount == null) {
        break missingId;
      }

      id = R.id.pay_button;
      Button payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every lookup and nested bind has passed; a root
      // of any other class throws ClassCastException.
      return new FragmentPaymentMethodsBinding((FrameLayout) rootView, binding_loader, checkoutPageScrollView, binding_fragmentUpi, binding_fragmentNetbanking, binding_fragmentWallets, binding_fragmentCards, bottomPriceDetails, totalAmount, payButton);
    }
    // This line is reached only through a break, so the message names a lookup made directly in
    // this method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
