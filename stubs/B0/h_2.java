// Stand-in for Google Play Billing's PurchasesResponseListener (a = onQueryPurchasesResponse).
package B0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface h_2 {
    void a(BillingResult result, List<Purchase> purchases);
}
