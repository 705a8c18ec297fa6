package com.teltavex.libalchemy_googleplayservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashMap;

/**
 * The store for an activity: binds a StoreManager to it, shows the buy / restore dialog and turns
 * a purchase flow's outcome into an activity result.
 */
public class InAppPurchaseUIHelper
{
    /**
     * Receives the outcome of the dialog's purchase flow, as onActivityResult would.
     */
    public interface PurchaseInlineResponse
    {
        void didFinishWithResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Told of each product that a purchase result says was bought.
     */
    public interface HandleActivityResultCallback
    {
        void madePurchaseWithID(String purchaseID);
    }

    /** Result data key of the bought purchase's JSON. */
    private static final String PurchaseDataKey = "INAPP_PURCHASE_DATA";

    private static final HashMap<Activity, StoreManager> s_storeManagers = new HashMap<Activity, StoreManager>();

    /**
     * Connects the activity to the store; the purchases the player owns are reported to the listener.
     */
    public static void bindToActivity(Activity activity, StoreManager.PurchasesUpdatedListener listener)
    {
        s_storeManagers.put(activity, new StoreManager(activity, listener));
    }

    public static void unbindFromActivity(Activity activity)
    {
        s_storeManagers.remove(activity).endConnection();
    }

    /**
     * Offers to buy the product, and to restore earlier purchases (reported to the bound listener)
     * unless it is consumable. The purchase flow's outcome goes to the response: RESULT_OK with the
     * purchase in the data, or RESULT_CANCELED.
     */
    public static void purchaseDialogWithRestore(final Activity activity, String title, final String productID,
                                                 final int requestCode, boolean consumable, final PurchaseInlineResponse response)
    {
        final StoreManager storeManager = s_storeManagers.get(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title);
        builder.setPositiveButton("Buy", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                storeManager.launchPurchaseFlow(activity, productID, new StoreManager.PurchaseFlowListener()
                {
                    @Override
                    public void purchaseFlowFinished(StoreManager.PurchaseInfo purchase)
                    {
                        Intent data = new Intent();
                        int resultCode = Activity.RESULT_CANCELED;
                        if (purchase != null)
                        {
                            data.putExtra(PurchaseDataKey, purchase.originalJson());
                            resultCode = Activity.RESULT_OK;
                        }
                        response.didFinishWithResult(requestCode, resultCode, data);
                    }
                });
            }
        });
        if (!consumable)
        {
            builder.setNeutralButton("Restore", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    storeManager.queryPurchases();
                }
            });
        }
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * For a purchase result (see purchaseDialogWithRestore), calls the callback with each product
     * bought, then acknowledges the purchase to keep it unless it is consumable.
     */
    public static void handleActivityResult(Activity activity, int resultCode, Intent data, boolean consumable,
                                            HandleActivityResultCallback callback)
    {
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        StoreManager.PurchaseInfo purchase = StoreManager.PurchaseInfo.fromOriginalJson(data.getStringExtra(PurchaseDataKey));
        for (String productID : purchase.products())
        {
            callback.madePurchaseWithID(productID);
        }

        if (!consumable)
        {
            s_storeManagers.get(activity).acknowledgePurchase(purchase);
        }
    }
}
