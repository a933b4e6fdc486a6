/*
 * Shop dialog that lists the credit packs of the shared BillingManager, sorted by quantity, with
 * one inflated row per pack showing name, description and price. Each row is wired to a
 * PurchaseClickListener that starts that pack's purchase.
 */
package app.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.SkuDetails;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import obbenex.stravaanalytics.R;

public class ShopDialog extends AlertDialog {
    /**
     * Kept for PurchaseClickListener, which starts the billing flow from this activity and reads
     * this activity's intent.
     */
    public Activity activity;

    public ShopDialog(Activity context) {
        super(context, 0);
        this.activity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.shop, null);

        // The custom view and the Ok button are set before super.onCreate, which builds the
        // dialog from them.
        setView(view);
        // The Ok button only logs; the dialog closes through AlertDialog's own button handling.
        setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("TAG", "BUTTON_POSITIVE");
            }
        });

        BillingManager billingManager = BillingManager.getInstance(this.getContext());
        List<BillingManager.CreditPack> creditPacks = billingManager.packs;
        // Sorts the manager's own packs list in place, ascending by quantity, so other readers of
        // that list see the new order too. Packs of 10, 100 and 50 appear as 10, 50, 100, and
        // equal quantities keep their order.
        Collections.sort(creditPacks, new Comparator<BillingManager.CreditPack>() {
            @Override
            public int compare(BillingManager.CreditPack p1, BillingManager.CreditPack p2) {
                return Integer.compare(p1.quantity, p2.quantity);
            }
        });

        LinearLayout container = (LinearLayout) view.findViewById(R.id.articles);
        // Cleared first, so only the rows added below remain, whatever the layout held before.
        container.removeAllViews();
        for (BillingManager.CreditPack item : creditPacks) {
            View articleView = inflater.inflate(R.layout.shop_article, null);
            container.addView(articleView);

            ((TextView)articleView.findViewById(R.id.name)).setText(item.label);

            TextView descriptionView = (TextView)articleView.findViewById(R.id.description);
            SkuDetails skuDetails = item.details;
            // A pack without SkuDetails shows "?" as its description. Its row still gets a click
            // listener, which then only closes the shop.
            String description = skuDetails == null ? "?" : skuDetails.b.optString("description");
            descriptionView.setText(description);

            ((TextView)articleView.findViewById(R.id.price)).setText(item.getPriceText());

            articleView.findViewById(R.id.article_line).setOnClickListener(new PurchaseClickListener(this, item));
        }

        super.onCreate(savedInstanceState);
    }
}
