/*
 * Connects a Unity game to Android services: in-app billing through a bound billing service, store
 * and social links, modal dialogs that restart or end the process, runtime permissions, and a
 * check of the app's signing-certificate fingerprint. onCreate must run first, because it fills
 * the static activity, context, package name and preferences and builds the service connection
 * that InitIAP later binds. When the service connects, a background thread fetches shop item
 * details and then subscriptions. Purchases started by LaunchPurchaseFlow and LaunchSubsFlow
 * return through onActivityResult with request codes 100 and 200. Results reach Unity through
 * UnitySendMessage, and subscription data is cached in the preferences under "subs_item".
 */
package com.aldalin.plugin;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.aldalin.plugin.util.Security;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity{
	// Core Globals
	static Activity MyActivity;
	/**
	 * Static context set in onCreate; FP, RestartApp and the link and dialog helpers read it, so
	 * they depend on onCreate having run.
	 */
	static Context ctx;
	/**
	 * Private preferences file (mode 0) named from the package name plus ".v2.playerprefs"; it
	 * holds "system_lang" and "subs_item", and FillScreen removes "ClientData" from it.
	 */
	static SharedPreferences playerPref;
	/**
	 * Package name from onCreate, passed as the package argument to every billing call.
	 */
	static String bundleId;
	
	// IAB Variables
	IInAppBillingService mService;
	/**
	 * Built in onCreate rather than at construction, so InitIAP must run after onCreate for
	 * bindService to receive a real connection object.
	 */
	ServiceConnection mServiceConn;
	/**
	 * Key string given to InitIAP and passed unchanged to Security.verifyPurchase in
	 * onActivityResult.
	 */
	static String RSAKey;
	static String IABIntent;
	/**
	 * Package of the first service that resolves IABIntent; it stays null when no service matches.
	 */
	static String IABPackage;
	/**
	 * Raw list of SKU strings built by InitIAP and sent as ITEM_ID_LIST in RefreshShopItems.
	 */
	static ArrayList shopItemSKUs;
	/**
	 * Gates unbindService in onDestroy so the connection is unbound at most once.
	 */
	boolean boundToService = false;
	
	// In App Billing
	public void InitIAP( String key, String intent, String shopSKUs ) {

		ParsisDebug(TAG,"Initializing IAP...");
		
		// IAB Data
		RSAKey = key;
		IABIntent = intent;
		shopItemSKUs = new ArrayList();
		// The split does no trimming: "gold, gems" yields "gold" and " gems". Trailing empty parts
		// are dropped, so "gold,gems," gives two SKUs, while an empty string gives one empty SKU.
		String[] itemSKUs = shopSKUs.split(",");
		for(String iSKU : itemSKUs) {
			shopItemSKUs.add(iSKU);
		}
		
		// Binding to the IAS Service
		ParsisDebug(TAG,"Start Binding Services...");
		
		Intent serviceIntent = new Intent(IABIntent);
		// Clearing the package lets queryIntentServices see every installed service that handles
		// the action; the first match's package is then set explicitly, because binding requires
		// an explicit service intent.
		serviceIntent.setPackage(null);
		List<ResolveInfo> intentServices = getPackageManager().queryIntentServices(serviceIntent, 0);
		if (intentServices != null && !intentServices.isEmpty()) {
			IABPackage = intentServices.get(0).serviceInfo.packageName;
            serviceIntent.setPackage(intentServices.get(0).serviceInfo.packageName);
            // Binding is asynchronous; mService is assigned only later in onServiceConnected, so
            // billing calls made before that point have no service to call.
            bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
        }
		ParsisDebug(TAG,"IAP Intent : "+IABIntent);
		ParsisDebug(TAG,"IAP Package : "+IABPackage);
		boundToService = true;
		
	}
	
	// Purchase Flow
	public void LaunchPurchaseFlow(String itemSKU, String payLoad) {
		
		// Billing API version 3 with type "inapp". The returned bundle's BUY_INTENT is launched
		// for result with request code 100, and onActivityResult matches on that code; payLoad
		// comes back inside the purchase data as developerPayload.
		ParsisDebug(TAG,"Launching Purchase Flow : "+itemSKU+" , "+payLoad);
		
		try {
			
			Bundle buyIntentBundle = mService.getBuyIntent(3, bundleId, itemSKU, "inapp", payLoad);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			final int purchaseActivityId = 100;
			// The three zeros are flagsMask, flagsValues and extraFlags, and the empty Intent adds
			// no fill-in data.
			startIntentSenderForResult(pendingIntent.getIntentSender(), purchaseActivityId, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			
		} catch (RemoteException e) {

            ParsisDebug(TAG,e.getMessage());
            
        } catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
		
	}
	
	// IAB Refreshing Shop Items
	public void RefreshShopItems() {

		// Requests details for every SKU in shopItemSKUs and keeps only each entry's productId.
		// For example, with SKUs "gold,gems" both known to the store, Unity's
		// onMarketItemsRefreshFinished receives "[gold, gems]". A non-zero RESPONSE_CODE sends
		// nothing.
		Bundle skuDetails = new Bundle();		
		skuDetails.putStringArrayList("ITEM_ID_LIST", shopItemSKUs);
		
		try {
			
			Bundle skuDetailsBundle = mService.getSkuDetails(3, bundleId, "inapp", skuDetails);
			int response = skuDetailsBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
            ArrayList<String> availableAssetList = skuDetailsBundle.getStringArrayList("DETAILS_LIST");
            ArrayList skuAvailable = new ArrayList();
            for (String item : availableAssetList) {
            	JSONObject object = null;
				// A malformed DETAILS_LIST entry throws JSONException, which ends the whole loop,
				// so Unity gets no list for that refresh.
				object = new JSONObject(item);
            	String productId = object.getString("productId");
            	skuAvailable.add(productId);
            }
            UnityPlayer.UnitySendMessage("IAP Manager", "onMarketItemsRefreshFinished", skuAvailable.toString() );
        }
			
		} catch (RemoteException e) {

            ParsisDebug(TAG,e.getMessage());
            
        } catch (JSONException e) {
        	ParsisDebug(TAG,e.getMessage());
		}
		
	}
	
	/**
	 * Expects the purchase JSON that onActivityResult sends before the ';'. productId,
	 * developerPayload and purchaseToken must all be present, or getString throws and consumption
	 * is skipped. Only purchaseToken is passed to consumePurchase, and response code 0 means the
	 * item was consumed and can be bought again.
	 */
	public void ConsumeSingleItem( String itemDataJson ) {
		
		JSONObject object;
		try {
			
			object = new JSONObject(itemDataJson);
			String productId = object.getString("productId");
			String payLoad = object.getString("developerPayload");
			String purchaseToken = object.getString("purchaseToken");
			
			ParsisDebug(TAG,"Buy Item Completed: "+productId);
			
			int responseCode =  mService.consumePurchase(3, bundleId, purchaseToken);
			ParsisDebug(TAG,"Consume Finished: Code "+responseCode);
			
			if( responseCode == 0 ) {
				ParsisDebug(TAG,"Purchase consume finished!");
			}
			
		} catch ( JSONException e ) {
			ParsisDebug(TAG,"Failed to parse purchase data." + e.getMessage());
        } catch ( RemoteException e ) {
        	ParsisDebug(TAG,"Failed to parse purchase data." + e.getMessage());
		}
		
	}
	
	/**
	 * Queries owned "subs" purchases with a null continuation token, so only the first page of
	 * results is read. Only the first purchase is kept. The whole check is skipped when no service
	 * is connected.
	 */
	public void RefreshSubscibtions() {
		
        try {
			
        	ParsisDebug(TAG,"Checking Subscriptions ... ");
        	
			if(mService != null){		
				
				Bundle ownedItems = mService.getPurchases(3, bundleId, "subs", null);
	            int response = ownedItems.getInt("RESPONSE_CODE");
	            if (response == 0) {
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		            if ( purchaseDataList.size() > 0 ) {
		            	String purchaseData = purchaseDataList.get(0);
        				String signature = signatureList.get(0);
        				// Cached as "purchaseData;signature", the same joined format that
        				// purchases send to Unity.
        				playerPref.edit().putString("subs_item", purchaseData+";"+signature).apply();
        				ParsisDebug(TAG,"Subscription Founded:");
        				ParsisDebug(TAG,"Purchase Data : "+purchaseData);
                    	ParsisDebug(TAG,"Data Signature : "+signature);
		            } else {
		            	// Removing the key when nothing is owned prevents an expired subscription
		            	// from staying in the cache.
		            	playerPref.edit().remove("subs_item").apply();
		            	ParsisDebug(TAG,"No Subscription Founded");
		            }
	            }
			}
			
		} catch (RemoteException e) {
            ParsisDebug(TAG,e.getMessage());
        }

	}
	/**
	 * Same steps as LaunchPurchaseFlow, but with type "subs" and request code 200. A verified
	 * result makes onActivityResult refresh "subs_item" instead of messaging Unity directly.
	 */
	public void LaunchSubsFlow(String itemSKU, String payLoad) {
		
		ParsisDebug(TAG,"Launching Subscription Flow : "+itemSKU+" , "+payLoad);
		
		try {
			
			Bundle buyIntentBundle = mService.getBuyIntent(3, bundleId, itemSKU, "subs", payLoad);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			int purchaseActivityId = 200;
			startIntentSenderForResult(pendingIntent.getIntentSender(), purchaseActivityId, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

		} catch (RemoteException e) {

            ParsisDebug(TAG,e.getMessage());
            
        } catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Statics are assigned immediately after super.onCreate, because every later helper and the
	 * static FP read them.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        MyActivity = this;
        ctx = this;        
        
        bundleId = getPackageName();
        playerPref = getSharedPreferences(bundleId+".v2.playerprefs", 0);
        
        // Detect Language
        String systemLang = Locale.getDefault().getLanguage();
        ParsisDebug(TAG,"Language is "+systemLang);
        // Stores the ISO language code, such as "en", and it is rewritten on each launch.
        playerPref.edit().putString("system_lang", systemLang).apply();
        
        // IAB
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing mService makes RefreshSubscibtions skip its query until the service
                // connects again.
                mService = null;
            }
            
            @Override
            public void onServiceConnected(ComponentName name, 
               IBinder service) {
            	
            	ParsisDebug(TAG,"Iab Service Connecting...");
               
            	mService = IInAppBillingService.Stub.asInterface(service);

                // Shop items are refreshed before subscriptions, in sequence on one thread.
                Thread mRefreshShop = new Thread(new Runnable() {
                    public void run() {
                    	RefreshShopItems();
                    	RefreshSubscibtions();
                    }
                });
                mRefreshShop.start();
                ParsisDebug(TAG,"Iab Service Connected Successfully.");
                
            }
       };
    	
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(boundToService){			
			if (mServiceConn != null) {
	            // Unbinding in onDestroy releases the billing service when the activity goes away.
	            unbindService(mServiceConn);
	            boundToService = false;
	        }
		}
	}
	
	/**
	 * Request codes 100 and 200 match those used by LaunchPurchaseFlow and LaunchSubsFlow. Each
	 * branch acts only when the activity result is RESULT_OK and Security.verifyPurchase returns
	 * true.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
	  
		super.onActivityResult(requestCode, responseCode, data);

	    int purchaseActivityId = 100;
	    int subsActivityId = 200;
	    
	    // Parsing Data
	    if(data != null){
	    
	    if (requestCode == purchaseActivityId) {

	        int response = data.getIntExtra("RESPONSE_CODE", 0);
	        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
	        
	        ParsisDebug(TAG,"Buy Item Result: "+responseCode);
	        if (responseCode == RESULT_OK) {
	        	
	        	ParsisDebug(TAG,"Purchase Data : "+purchaseData);
	        	ParsisDebug(TAG,"Data Signature : "+signature);
	        	
	        	// Verify Purchase
	        	boolean verifyResult = Security.verifyPurchase(RSAKey, purchaseData, signature);
	        	// Unity's onBuyMarketItemFinished receives "purchaseData;signature", and the JSON
	        	// before ';' is the input that ConsumeSingleItem expects. When the check fails,
	        	// only a log line is written.
	        	if ( verifyResult == true ) {

	        		UnityPlayer.UnitySendMessage("IAP Manager", "onBuyMarketItemFinished", purchaseData+";"+signature);
	        		
	        	} else {
	        		
	        		ParsisDebug(TAG,"failed to sign: "+RSAKey);
	        		
	        	}
	        	
	        }
	    
	    } else if (requestCode == subsActivityId) {

	        int response = data.getIntExtra("RESPONSE_CODE", 0);
	        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
	        
	        ParsisDebug(TAG,"Buy Item Result: "+responseCode);
	        if (responseCode == RESULT_OK) {
	        	
	        	ParsisDebug(TAG,"Purchase Data : "+purchaseData);
	        	ParsisDebug(TAG,"Data Signature : "+signature);
	        	
	        	// Verify Purchase
	        	boolean verifyResult = Security.verifyPurchase(RSAKey, purchaseData, signature);
	        	if ( verifyResult == true ) {

	        		// A verified subscription is not reported directly; re-querying stores the
	        		// current data under "subs_item".
	        		RefreshSubscibtions();
	        		
	        	} else {
	        		
	        		ParsisDebug(TAG,"failed to sign: "+RSAKey);
	        		
	        	}
	        	
	        }
	    
	    }
	 
	  }
           
    }
	
	private boolean copyFile(File fromFile, File toFile) throws IOException {
		
		// Copying a file onto itself returns true without opening it, so the source is never
		// truncated by the output stream.
		if( fromFile.getAbsolutePath().toString().equals(toFile.getAbsolutePath().toString()) ) {
			return true;
		}
	
	    // Open both files.
	    InputStream fcFrom = new FileInputStream( fromFile );
	    OutputStream out = new FileOutputStream( toFile ); 
	
	    // Create buffer.
	    byte[] buffer = new byte[1024];
	    int length;
	
	    // Copy data from input to output.
	    while ((length = fcFrom.read(buffer)) > 0){
	      out.write(buffer, 0, length);
	    }
	
	    // Close both input and output.
	    fcFrom.close();
	    out.close();
	    
	    return true;
	}
	
	public void showToast(final String message, final int length) {
		
		// Posted to the UI thread so Unity can call this from its own thread; nothing is shown
		// once the activity is finishing.
		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				
				if (!isFinishing()) {
										
					Toast.makeText(ctx, message, length).show();
					
				}
			}
		});
		
	}

	/**
	 * The dialog cannot be cancelled, so its single button, which restarts the app, is the only
	 * way to dismiss it.
	 */
	public void showForceRestartMessage(final String title, final String message, final String btn1Text) {
		
		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				
				if (!isFinishing()) {
					
					new AlertDialog.Builder(MainActivity.this) //  Use 'YourActivityName.this' as the context when not within the Activity
			        
					.setTitle(title)
					.setMessage(message)
					
					.setCancelable(false)
					
			        .setPositiveButton(btn1Text, new DialogInterface.OnClickListener() {
						
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	RestartApp();
			            }
			            
			        })
			        
			        .create().show();
					
				}
			}
		});
		
	}
	
	/**
	 * The positive button restarts the app and the negative button ends the process; neither
	 * choice leaves the dialog open.
	 */
	public void showRestartMessage(final String title, final String message, final String btn1Text, final String btn2Text) {
		
		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				
				if (!isFinishing()) {
					
					new AlertDialog.Builder(MainActivity.this) //  Use 'YourActivityName.this' as the context when not within the Activity
			        
					.setTitle(title)
					.setMessage(message)
					
					.setCancelable(false)
					
			        .setPositiveButton(btn1Text, new DialogInterface.OnClickListener() {
						
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	RestartApp();
			            }
			            
			        })
			        
			        .setNegativeButton(btn2Text, new DialogInterface.OnClickListener() {
						
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	ExitApp();
			            }
			            
			        })
			        
			        .create().show();
					
				}
			}
		});
		
	}
	
	/**
	 * A non-cancellable dialog whose only button ends the process.
	 */
	public void showExitMessage(final String title, final String message, final String btnText) {
		
		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				
				if (!isFinishing()) {
					
					new AlertDialog.Builder(MainActivity.this) //  Use 'YourActivityName.this' as the context when not within the Activity
			        
					.setTitle(title)
					.setMessage(message)
					
					.setCancelable(false)
					
			        .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
						
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	ExitApp();
			            }
			            
			        })
			        
			        .create().show();
					
				}
			}
		});
		
	}
	
	public void showCheatMessage(final String title, final String message, final String btnText, final String supportId) {
		
		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				
				if (!isFinishing()) {
					
					new AlertDialog.Builder(MainActivity.this) //  Use 'YourActivityName.this' as the context when not within the Activity
			        
					.setTitle(title)
					.setMessage(message)
					
					.setCancelable(false)
					
			        .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
						
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + supportId));
			            	ctx.startActivity(telegram);
			            	ExitApp();
			            }
			            
			        })
			        
			        .create().show();
					
				}
			}
		});
		
	}

	public void ExitApp() {
		// Killing the current pid ends the process; System.exit(1) is reached only if killProcess
		// returns.
		android.os.Process.killProcess(android.os.Process.myPid());
	    System.exit(1);
	}
	
	/**
	 * Schedules the launcher intent 100 ms ahead with AlarmManager and then exits, so the app
	 * starts again in a fresh process. FLAG_CANCEL_CURRENT replaces any earlier pending intent
	 * with the same request code. If the context, package manager or launch intent is null, the
	 * method only logs and does not exit.
	 */
	public void RestartApp() {
		try {
            if (ctx != null) {
                PackageManager pm = ctx.getPackageManager();
                if (pm != null) {
                    Intent mStartActivity = pm.getLaunchIntentForPackage(ctx.getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingIntentId = 223344;
                        PendingIntent mPendingIntent = PendingIntent.getActivity(ctx, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);
                    } else {
                    	ParsisDebug(TAG,"Was not able to restart application, mStartActivity null");
                    }
                } else {
                	ParsisDebug(TAG,"Was not able to restart application, PM null");
                }
            } else {
            	ParsisDebug(TAG,"Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
        	ParsisDebug(TAG,"Was not able to restart application");
        }
	}
	
	public void inviteFriend(final String message) {
		// Plain-text share intent restricted to one messaging app's package and wrapped in a
		// chooser titled "Invite a Friend".
		Intent telegram = new Intent(Intent.ACTION_SEND);
		telegram.setType("text/plain");
		telegram.setPackage("org.telegram.messenger");
		telegram.putExtra(Intent.EXTRA_TEXT, message);
		ctx.startActivity(Intent.createChooser(telegram, "Invite a Friend"));
	}

	public boolean isAppAvailablePrivate(String uri) {

		// An app counts as installed when getPackageInfo finds its package; NameNotFoundException
		// means it is absent.
		PackageManager packageManager = ctx.getPackageManager();

		try {
			PackageInfo p = packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		    return true;
		} catch (PackageManager.NameNotFoundException e) {
				
			return false;
		}

	}
	
	/**
	 * Reports the same check as the strings "true" or "false" to the onAppCheckedInstall method of
	 * the named Unity object.
	 */
	public void isAppAvailable(String gameObject, String uri) {

		PackageManager packageManager = ctx.getPackageManager();

		try {
			PackageInfo p = packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			UnityPlayer.UnitySendMessage(gameObject, "onAppCheckedInstall", "true");
		} catch (PackageManager.NameNotFoundException e) {
			UnityPlayer.UnitySendMessage(gameObject, "onAppCheckedInstall", "false");
		}

	}
	
	public void showTelegramChannel(final String channelId) {
		final Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + channelId));
		ctx.startActivity(telegram);
	}

	public void showInstagramChannel(final String insta) {
		// First tries the app-specific profile link pinned to the app's package. If that app is
		// missing, ActivityNotFoundException falls back to the web profile URL in any handler.
		try {
			final Intent instagram  = new Intent(Intent.ACTION_VIEW);
			instagram.setData(Uri.parse("http://instagram.com/_u/"+insta));
			instagram.setPackage("com.instagram.android");

			ctx.startActivity(instagram);
		} catch (ActivityNotFoundException e) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/"+insta)));
		}
	}
		
	/**
	 * The store key selects a URI scheme; an unknown key does nothing. The first branch pins the
	 * store's own package, while the other two let the system choose a handler. A missing handler
	 * shows a long toast instead of throwing.
	 */
	public void showApp(final String packageName, final String store) {
		if (store.equals("CafeBazaar")) {
			final Intent bazaar = new Intent(Intent.ACTION_VIEW);
			bazaar.setData(Uri.parse("bazaar://details?id=" + packageName));
			bazaar.setPackage("com.farsitel.bazaar");
			try {
				ctx.startActivity(bazaar);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
			}
		} else if (store.equals("GooglePlay")) {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
			}
		} else if (store.equals("Myket")) {
			String myUri = "myket://details?id=" + packageName;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(myUri));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Opens the developer or author page, with packageName used as the author or developer id. The
	 * middle store key has an empty branch, so nothing happens for it.
	 */
	public void ourGames(final String packageName, final String store) {
		if (store.equals("CafeBazaar")) {
			final Intent bazaar = new Intent(Intent.ACTION_VIEW);
			bazaar.setData(Uri.parse("bazaar://collection?slug=by_author&aid=" + packageName));
			bazaar.setPackage("com.farsitel.bazaar");
			try {
				ctx.startActivity(bazaar);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
			}
		} else if (store.equals("GooglePlay")) {
		} else if (store.equals("Myket")) {
			final Intent myket = new Intent(Intent.ACTION_VIEW);
			myket.setData(Uri.parse("myket://developer/" + packageName));
			try {
				ctx.startActivity(myket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * The first store opens its details URI with ACTION_EDIT, the middle one reuses showApp, and
	 * the last opens a comment URI.
	 */
	public void rateUsOnStore(final String packageName, final String store) {
		if (store.equals("CafeBazaar")) {
			final Intent bazaar = new Intent(Intent.ACTION_EDIT);
			bazaar.setData(Uri.parse("bazaar://details?id=" + packageName));
			bazaar.setPackage("com.farsitel.bazaar");
			try {
				ctx.startActivity(bazaar);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
			}
		} else if (store.equals("GooglePlay")) {
			showApp(packageName, store);
		} else if (store.equals("Myket")) {
			String myUri = "myket://comment?id=" + packageName;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(myUri));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Forced upgrade: the button opens the store page and then ends the process at once. showApp
	 * dispatches its activity before ExitApp runs.
	 */
	public void showUpgradeMessage(final String packageName, final String title, final String message, final String btn, final String store) {
		
		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				
				if (!isFinishing()) {
					
					new AlertDialog.Builder(MainActivity.this) //  Use 'YourActivityName.this' as the context when not within the Activity
			        
					.setTitle(title)
					.setMessage(message)
					
					.setCancelable(false)
					
			        .setPositiveButton(btn, new DialogInterface.OnClickListener() {
						
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	showApp(packageName, store);
			            	ExitApp();
			            }
			            
			        })
			        
			        .create().show();
					
				}
			}
		});
		
	}
	/**
	 * The negative button has a null listener, so it only dismisses the dialog and the app keeps
	 * running.
	 */
	public void showOptionalUpgradeMessage(final String packageName, final String title, final String message, final String btn1, final String btn2, final String store) {
		
		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				
				if (!isFinishing()) {
					
					new AlertDialog.Builder(MainActivity.this) //  Use 'YourActivityName.this' as the context when not within the Activity
			        
					.setTitle(title)
					.setMessage(message)
					
					.setCancelable(false)
					
			        .setPositiveButton(btn1, new DialogInterface.OnClickListener() {
						
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	showApp(packageName, store);
			            }
			            
			        })
			        
			        .setNegativeButton(btn2, null)
			        
			        .create().show();
					
				}
			}
		});
		
	}

	public void takeScreenshot() {

    	try {
            // image naming and path  to include sd card  appending name you choose for file
    		String mPath = Environment.getExternalStorageDirectory().toString() + "/me.jpg";
            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The bitmap is copied before the drawing cache is disabled, because disabling the
            // cache releases the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // JPEG at quality 100, always written to the same me.jpg in the external storage root,
            // so each capture overwrites the last. Catching Throwable also covers out-of-memory
            // errors from the bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }

    }
    
    // Permission Manager
    public static void requestPermission(String permName) {

		// requestPermissions exists only from API 23 (M). Request code 0 is the value
		// onRequestPermissionsResult checks. The method is static and uses
		// UnityPlayer.currentActivity, so it can be called without an instance.
		if ( !hasPermission( permName ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
	        UnityPlayer.currentActivity.requestPermissions( new String[]{permName}, 0);
		}

    }
    
    public static boolean hasPermission(String permName) {

		// Below API 23 permissions are granted at install time, so the check always reports true.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
			return true;
		} else {
			if( UnityPlayer.currentActivity.getApplicationContext().checkCallingOrSelfPermission(permName) != PackageManager.PERMISSION_GRANTED ) {
				return false;
			} else {
				return true;
			}
		}

    }
    
    @Override
    public void onRequestPermissionsResult (
    		int requestCode,
    		String[] permissions,
    		int[] grantResults
    	){

        // If request is cancelled, the result arrays are empty.
        if ( requestCode == 0 ) {
        	// Only the first result is read, because requestPermission asks for a single
        	// permission at a time.
        	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UnityPlayer.UnitySendMessage("Android Plugin", "onPermissionFinished", "true");
            } else {
                UnityPlayer.UnitySendMessage("Android Plugin", "onPermissionFinished", "false");
            }
        	
        }
    	
    }
	
	public static void ParsisDebug(String tag, String message) {
		// The tag argument is ignored; every message is logged at info level under the tag "Unity"
		// with a "PluginDebug : " prefix.
		Log.i("Unity", "PluginDebug : "+message);
	}
	
	// ====================================================
	// Security Fill Screen
	// ====================================================	
	
	public void FillScreen(String key1, String key2, String key3) {

		// A key1 of "debug" only logs the fingerprint and returns. Otherwise the process ends and
		// "ClientData" is removed when none of the three keys equals FP(). The comparison is
		// case-sensitive, so keys must be lowercase hex with no separators, 40 characters long.
		if ( key1.equals("debug") ) {
			
			ParsisDebug(TAG,"Warning FP is DEBUG! - FP : "+FP());
			return;
			
		}
		
		if ( !key1.equals(FP()) && !key2.equals(FP()) && !key3.equals(FP()) ) {
			
			playerPref.edit().remove("ClientData").apply();
			ExitApp();
			
		}
		
	}
	
	// SHA1 fingerprint of the app's signing certificate
	public static String FP() {
	       
        // Reads the first signing certificate of this package through the static ctx, parses it as
        // X.509, takes the SHA-1 of its encoded form and hex-encodes the 20-byte digest into 40
        // characters. Each caught exception is only printed, and the next step then runs with a
        // null value.
        Context context = MainActivity.ctx;
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();

        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();

        // convert to input stream
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        X509Certificate c = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        String hexString = null;
        try {
          MessageDigest md = MessageDigest.getInstance("SHA1");
          byte[] publicKey = md.digest(c.getEncoded());
          hexString = b2H(publicKey);
        } catch (NoSuchAlgorithmException e1) {
          e1.printStackTrace();
        } catch (CertificateEncodingException e) {
          e.printStackTrace();
        }
        return hexString;
	}
	
	public static String b2H(byte[] data) {
        // Integer.toHexString sign-extends negative bytes, so -1 becomes "ffffffff" and only the
        // last two characters, "ff", are kept; 0x0a becomes "a" and is padded to "0a". Every byte
        // therefore gives exactly two characters.
        StringBuilder hexString = new StringBuilder(2 * data.length);
        for (int i = 0; i < data.length; i++) {
                String hex = Integer.toHexString(data[i]);
                int l = hex.length();
                if(l == 1) hex="0"+hex;
                if(l > 2) hex=hex.substring(l-2,l);
                hexString.append(hex.toLowerCase());
        }
        return hexString.toString();
	}
	
}
