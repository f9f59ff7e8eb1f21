/*
 * Talks to one store's in-app billing service on behalf of this app and reports owned purchases to
 * the SDK's web service. startSetup binds the service, and the connection callback marks setup
 * done once in-app billing is supported; a disconnect clears that flag. refreshInventory then
 * pages through owned items, fetches details for their SKUs, merges the two into a PurchaseList
 * and posts it if both halves are non-empty and the SDK config allows it. Query steps pass back
 * integer response codes, and refreshInventory turns any nonzero code into an IabException.
 */
package ir.tapsell.sdk.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import http.ApiCall;
import ir.tapsell.sdk.logger.ErrorLogger;
import ir.tapsell.sdk.models.requestModels.IabInventoryModel;
import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.sdk.network.RequestCallback;
import ir.tapsell.sdk.network.requests.WebServices;
import ir.tapsell.sdk.userinfo.UserInfoManager;
import ir.tapsell.sdk.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class StoreBillingHelper {

    public StoreBillingHelper(String storeName, String billingServiceAction, String billingPackage, Context context) {
        this.storeName = storeName;
        this.billingServiceAction = billingServiceAction;
        this.billingPackage = billingPackage;
        this.context = context;
    }

    private Context context;
    /**
     * Null until onServiceConnected, and null again after a disconnect. The query methods call it
     * only after checking setupDone.
     */
    IInAppBillingService billingService;
    ServiceConnection serviceConnection;
    private String billingServiceAction;
    private String billingPackage;
    public String storeName = "";

    /**
     * Gates log output; it is false by default.
     */
    boolean debugLogging = false;

    /**
     * True only after the service has connected and reported in-app billing support. Every query
     * path checks it first, then either returns early or returns code 3.
     */
    private boolean setupDone = false;
    /**
     * Set by the subscriptions support check in onServiceConnected.
     */
    private boolean subscriptionsSupported = false;

    void log(String message) {
        if (debugLogging)
            Log.d("StoreHandler_" + storeName, message);
    }

    public void startSetup() {
        // Once setup has completed, further calls do nothing. A call made before the connection
        // callback finishes creates and binds a new connection.
        if (setupDone)
            return;
        log("In start setup");

        serviceConnection = new ServiceConnection() {
            // Called when the service is connected
            public void onServiceConnected(ComponentName name, IBinder service) {
                log("Billing service connected.");
                billingService = IInAppBillingService.Stub.asInterface(service);
                String packageName = context.getPackageName();
                try {
                    log("Checking for in-app billing 3 support.");

                    // check for in-app billing v3 support
                    int response = billingService.isBillingSupported(3, packageName, "inapp");
                    // Response 0 means supported. Any other code ends setup here with setupDone
                    // still false, so later refreshes are skipped.
                    if (response != 0) {
                        subscriptionsSupported = false;
                        return;
                    }

                    // check for v3 subscriptions support
                    response = billingService.isBillingSupported(3, packageName, "subs");
                    if (response == 0){
                        log("Subscriptions AVAILABLE.");
                        subscriptionsSupported = true;
                    }else {
                        log("Subscriptions NOT AVAILABLE. Response: " + response);
                    }

                    // Reached whether or not subscriptions are supported, because only in-app
                    // support is required.
                    setupDone = true;
                }
                catch (RemoteException e) {
                    // A remote failure also leaves setupDone false.
                    log("Problem in setup");
                    e.printStackTrace();
                }
            }

            public void onServiceDisconnected(ComponentName name) {
                log("Billing service disconnected.");
                billingService = null;
                // Clearing the flag makes later refreshes return early until the service connects
                // again.
                setupDone = false;
            }
        };

        Intent serviceIntent = new Intent(billingServiceAction);
        serviceIntent.setPackage(billingPackage);
        // Binds only when a service resolves for this action inside the store package. If none
        // does, setupDone stays false.
        if (!context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            // Service available to handle that Intent
            log("Bound service.");
            context.bindService(serviceIntent, serviceConnection,  Context.BIND_AUTO_CREATE);
        }
        else {
            // No service available to handle that Intent
            log("Billing service unavailable on device.");
        }
    }

    public void refreshInventory(String itemType) throws IabException {
        // Created before the setup check, so a helper that is not connected returns without
        // querying or throwing.
        Inventory inventory = new Inventory();
        if (!setupDone) {
            return;
        }
        try {
            // Owned items must be queried first, because querySkuDetails builds its SKU list from
            // the purchases collected here.
            int r = queryOwnedItems(inventory, itemType);
            if (r != 0) {
                throw new IabException(r, "Error refreshing inventory (querying owned items).");
            }

            r = querySkuDetails(inventory, itemType);
            if (r != 0) {
                throw new IabException(r, "Error refreshing inventory (querying prices of items).");
            }

            // Nothing is sent unless both maps have entries and the SDK config, when present,
            // enables billing.
            if (hasInventory(inventory)
                    && isIabEnabled()){
                log("Sending inventory");
                sendInventory(buildInventory(inventory));
            }else{
                log("Not sending inventory.");
            }

        }
        catch (RemoteException e) {
            // Remote and JSON failures are rethrown with codes -1001 and -1002, which
            // getResponseMessage maps to its IAB manager messages.
            throw new IabException(-1001, "Remote exception while refreshing inventory.", e);
        }
        catch (JSONException e) {
            throw new IabException(-1002, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    private Purchase createPurchase(IabPurchase purchase, SkuDetails skuDetails) {
        // Purchase fields come from the IabPurchase, product fields from the SkuDetails, and the
        // store name from this helper.
        return new Purchase.PurchaseBuilder()
                .setDeveloperPayload(purchase.developerPayload)
                .setPackageName(purchase.packageName)
                .setPurchaseState(purchase.purchaseState)
                .setPurchaseTime(purchase.purchaseTime)
                .setStore(storeName)
                .setPurchaseToken(purchase.purchaseToken)
                .setTitle(skuDetails.title)
                .setPrice(skuDetails.price)
                .setProductId(skuDetails.sku)
                .setType(skuDetails.type)
                .build();
    }

    /**
     * Produces one Purchase per owned SKU that has an entry in skuMap, because createPurchase reads
     * the details' fields directly; an owned SKU the store gave no details for is left out.
     */
    private PurchaseList buildInventory(Inventory inv) {
        PurchaseList purchaseList = new PurchaseList();
        for (String sku : inv.purchaseMap.keySet())
            if (inv.skuMap.containsKey(sku))
                purchaseList.addPurchase(createPurchase(inv.purchaseMap.get(sku), inv.skuMap.get(sku)));
        return purchaseList;
    }

    public static String getResponseMessage(int response) {
        String[] responseMessages = ("0:OK/1:User Canceled/2:Unknown/" +
                "3:Billing Unavailable/4:Item unavailable/5:Developer Error/" +
                "6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabResultMessages = ("0:OK/-1001:Remote exception during initialization/" +
                "-1002:Bad response received/-1003:TapsellPurchase signature verification failed/" +
                "-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/" +
                "-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/" +
                "-1010:Invalid consumption attempt").split("/");

        // Codes of -1000 and below index the second table by their distance from -1000, so -1003
        // gives index 3. Other codes index the first table directly, so 5 gives entry 5. A code
        // outside either table gets its number followed by an unknown label; for example, -1 gives
        // "-1:Unknown".
        if (response <= -1000) {
            int index = -response - 1000;
            return (index >= 0 && index < iabResultMessages.length) ? iabResultMessages[index] : String.valueOf(response) + ":Unknown IAB Manager Error";
        }
        else {
            return (response >= 0 && response < responseMessages.length) ? responseMessages[response] : String.valueOf(response) + ":Unknown";
        }
    }

    private static void sendInventory(PurchaseList purchases){

        try{
            IabInventoryModel iabInventoryModel = new IabInventoryModel();
            // The request model combines the current user extra info with the purchase list.
            iabInventoryModel.setUserExtraInfo(UserInfoManager.getInstance().getUserExtraInfo());
            iabInventoryModel.setData(purchases);
            // All three callbacks are empty, so the request's outcome is ignored.
            WebServices.sendIabInventory(iabInventoryModel, new RequestCallback<Void, DefaultErrorModel>() {
                @Override
                public void onSuccess(ApiCall<Void> request, Void response) {


                }

                @Override
                public void onFailure(ApiCall<Void> request, Throwable throwable) {


                }

                @Override
                public void onErrorResponse(ApiCall<Void> request, DefaultErrorModel errorModel) {


                }
            });
        }catch (Exception ex){
            // Any exception thrown while building or sending the request is logged and not
            // rethrown, so reporting never makes a refresh fail.
            ErrorLogger.logException("StoreHandler",ex);
        }

    }

    private int queryOwnedItems(Inventory inv, String itemType)
            throws RemoteException, JSONException {

        // Code 3 is the table's billing-unavailable response; it is returned when the service is
        // not set up.
        if(!setupDone)
            return 3;
        log("Querying owned items, item type: " + itemType );
        log("Package name: " + context.getPackageName());

        String continueToken = null;
        // Pages through the results. The first call passes a null token, and each later call
        // passes the previous page's token, until that token is empty or missing.
        do {
            // Checked again on every page, because a disconnect can clear setupDone while paging
            // is under way.
            if(!setupDone)
                return 3;//just because no setup

            log("Calling getPurchases with continuation token: " + continueToken);
            Bundle ownedItems = billingService.getPurchases(3, context.getPackageName(),
                    itemType, continueToken);

            int response = getResponseCode(ownedItems);
            log("Owned items response: " + getResponseMessage(response));
            // A nonzero code stops paging and is returned as is. Purchases from earlier pages stay
            // in the inventory.
            if (response !=0) {
                log("getPurchases() failed: " + getResponseMessage(response)
                );
                return response;
            }
            // All three lists must be present; a missing one gives -1002, the bad-response code.
            if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
                    || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
                    || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                log("Bundle returned from getPurchases() doesn't contain required fields.");

                return -1002;
            }

            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

            // The three lists are read at the same index, so the signature and SKU lists must be
            // at least as long as the data list.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                String sku = ownedSkus.get(i);
                IabPurchase purchase = new IabPurchase(itemType, purchaseData, signature);
                // the token check has no effect; every purchase is added
                TextUtils.isEmpty(purchase.getToken());

                // Purchases are keyed by the SKU the IabPurchase reports, so a SKU seen on two
                // pages keeps the later purchase.
                inv.addPurchase(purchase);
            }

            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            log("Continuation token: " + continueToken);
        }
        while (!TextUtils.isEmpty(continueToken));

        return 0;
    }

    private boolean isIabEnabled() {
        // Without an SDK config, reporting defaults to enabled.
        if (AppUtils.getSdkConfig() != null)
            return AppUtils.getSdkConfig().isIabEnabled();
        return true;
    }

    private boolean hasInventory(Inventory inventory) {
        // Both maps must have at least one entry.
        return inventory.skuMap.size() > 0 && inventory.purchaseMap.size() > 0;
    }
    int getResponseCode(Bundle b) {
        // A missing code counts as 0 (OK), and a Long is narrowed to int by a plain cast. Any
        // other type throws a RuntimeException, which is not one of the exceptions that
        // refreshInventory converts.
        Object code = b.get("RESPONSE_CODE");
        if (code == null) {
            log("Bundle with null response code, assuming OK (known issue)");
            return 0;
        }
        else if (code instanceof Integer)
            return ((Integer)code).intValue();
        else if (code instanceof Long)
            return (int)((Long)code).longValue();
        else {
            log("Unexpected type for bundle response code.");
            log(code.getClass().getName());
            throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
        }
    }
    private int querySkuDetails(Inventory inv, String itemType)
            throws RemoteException, JSONException {

        log("Querying SKU details.");
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.addAll(inv.getSkusByType(itemType));

        // With no owned SKUs of this type there is nothing to price. The method returns 0 and
        // skuMap stays empty, so refreshInventory sends nothing.
        if (skuList.size() == 0) {
            log("queryPrices: nothing to do because there are no SKUs.");
            return 0;
        }

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        // Checked just before the remote call, in case the service disconnected after
        // queryOwnedItems ran.
        if(!setupDone)
            return 3;
        Bundle skuDetails = billingService.getSkuDetails(3, context.getPackageName(), itemType, querySkus);
        // A bundle without DETAILS_LIST counts as an error: its nonzero response code is returned,
        // or -1002 if that code is 0.
        if (!skuDetails.containsKey("DETAILS_LIST")) {
            int response = getResponseCode(skuDetails);
            if (response != 0) {
                log("getSkuDetails() failed: " + getResponseMessage(response)

                );
                return response;
            }
            else {
                log("getSkuDetails() returned a bundle with neither an error nor a detail list.");
                return -1002;
            }
        }

        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

        for (String thisResponse : responseList) {
            // Malformed detail JSON throws JSONException, which refreshInventory turns into -1002.
            // The inventory being built is then dropped, including any details already added.
            SkuDetails d = new SkuDetails(itemType, thisResponse);
            log("Got sku details: " + d);
            inv.addSkuDetails(d);
        }
        return 0;
    }

}
