/*
 * Abstract base with empty default handlers, so subclasses override only the hooks they need.
 */
package callbacks2;

import com.selrezo.app.models.WalletBestClaim;

import java.util.List;

public abstract class DefaultCallbacks {
    public void onError(String message) {
        // An error falls through to onEmpty and its message is dropped, so overriding onEmpty
        // alone also covers errors.
        onEmpty();
    }

    public void onException(Exception e) {
    }

    public void onEmpty() {
    }

    public void onClaimsLoaded(List<WalletBestClaim> list) {
    }

    public void onAmount(double amount, boolean amountSentToBE) {
    }
}
