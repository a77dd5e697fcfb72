/*
 * Tracks whether the user holds the premium subscription through Google Play in-app billing, and
 * applies the result by turning ads and the favourites limit on or off. One shared instance is set
 * up by initBilling. It checks Play Services, starts the helper asynchronously and, once setup
 * succeeds, queries the inventory. The inventory and purchase callbacks set mSubscribedToPremium,
 * call updateUi and mirror the state into a SharedPreferences entry. check_pref reads that entry
 * back at init, so isPremium can answer before the store does.
 */
package com.dalrador.guiatvpt.handler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.ui.CustomAds;
import com.dalrador.guiatvpt.util.DebugMode;
import com.dalrador.guiatvpt.util.billing.IabHelper;
import com.dalrador.guiatvpt.util.billing.IabResult;
import com.dalrador.guiatvpt.util.billing.Inventory;
import com.dalrador.guiatvpt.util.billing.Purchase;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class BillingHandler {
	private static BillingHandler _instance;
	private IabHelper mHelper;
	private boolean DebuggindMode = false;
	private String TAG = "GUIATVBH";
	/**
	 * Set only inside the setup callback, so it stays false until startSetup reports back;
	 * SubscribeProduct and closeBilling do nothing while it is false.
	 */
	private boolean billingInited = false;
	/**
	 * Filled either from the store purchase time or, by check_pref, from the parsed preference
	 * value; store_pref writes this date plus one year.
	 */
	private Date premiumPurchaseDate;
	/**
	 * Last activity passed to initBilling or SubscribeProduct; both callbacks use it for their
	 * toasts and preference writes.
	 */
	private Activity activity;

	private String base64EncodedPublicKey;

	// Does the user have the premium upgrade?
	private boolean mSubscribedToPremium = false;
	// Does the user have an active temp subscription stored in pref?
	private boolean mHasPrefPremium = false;

	private BillingHandler() {
		DebuggindMode = DebugMode.isActive();
	}

	/**
	 * Created lazily with no locking, and the same instance keeps its flags across activities.
	 */
	public static BillingHandler getInstance() {
		if (_instance == null)
			_instance = new BillingHandler();
		
		return _instance;
	}
	
	public IabHelper getHelper(){
		return mHelper;
	}

	/**
	 * Must run before the other billing calls. When Play Services is unavailable, only a toast is
	 * shown and mHelper stays null, so getHelper returns null.
	 */
	public void initBilling(Activity activity) {
		base64EncodedPublicKey = getKey();
		this.activity = activity;

		if (!checkGoogleServices(activity)) {
			Toast.makeText(
					activity,
					"A versão do Google Play Services instalado nestes dispositivo não é a mais recente!",
					Toast.LENGTH_SHORT).show();
		} else {
			mHelper = new IabHelper(activity, base64EncodedPublicKey);

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						if (DebuggindMode) {
							Log.v(TAG, "Problem setting up In-app Billing: "
									+ result);
						}
						billingInited = false;
					} else {
						// Hooray, IAB is fully set up!
						if (DebuggindMode) {
							Log.v(TAG, "In-app Billing setup complete!");
						}
						billingInited = true;
						// IAB is fully set up. Now, let's get an inventory of stuff
						// we
						// own.
						if (DebuggindMode) {
							Log.v(TAG, "Setup successful. Querying inventory.");
						}
						// The query starts only after a successful setup; its listener decides the
						// real subscription state.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				}
			});
			
			// Reads the cached preference without waiting for setup, so isPremium can be true
			// before the inventory query answers.
			mHasPrefPremium = check_pref(activity);
			mHelper.enableDebugLogging(DebuggindMode);
		}
	}

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// SKU for the premium subscription
	static final String SKU_PREMIUM = "premium";

	/**
	 * Does nothing until setup has succeeded. The outcome arrives in mPurchaseFinishedListener,
	 * and the empty payload is never checked there.
	 */
	public void SubscribeProduct(Activity activity) {
		if (billingInited) {
			// launch the subscription purchase UI flow.
			// We will be notified of completion via mPurchaseFinishedListener
			String payload = "";
			// Stored so the purchase callback shows its toasts on the activity that launched the
			// flow.
			this.activity = activity;
			mHelper.launchSubscriptionPurchaseFlow(activity, SKU_PREMIUM,
					RC_REQUEST, mPurchaseFinishedListener, payload);
		}
	}

	/**
	 * After dispose, mHelper is null, which both listeners check so that late callbacks return
	 * without touching state.
	 */
	public void closeBilling() {
		if (billingInited) {
			if (mHelper != null)
				mHelper.dispose();
			mHelper = null;
		}
	}

	/**
	 * True if either the store reported the subscription or a cached preference entry was parsed
	 * at init.
	 */
	public boolean isPremium(Activity activity) {
		return mSubscribedToPremium || mHasPrefPremium;
	}

	/**
	 * Uses only the store result, not the cached preference, so before the inventory query it
	 * applies the non-premium settings.
	 */
	public void updateUi() {
		updateUi(mSubscribedToPremium);
	}

	/**
	 * Premium turns ads off and lifts the favourites limit; false turns both back on, undoing an
	 * earlier premium state.
	 */
	private void updateUi(boolean isPremium) {
		if (!isPremium) {
			CustomAds.setShowAds(true);
			Database.limitFavs = true;
		} else {
			CustomAds.setShowAds(false);
			Database.limitFavs = false;
		}
	}

	/** Payload verification is not implemented; every purchase is accepted. */
	private boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	private void complain(String message) {
		if (DebuggindMode) {
			Log.e(TAG, "!!!! Error: " + message);
		}
	}

	/**
	 * Any status other than SUCCESS, or an exception thrown by the check, counts as unavailable.
	 */
	private boolean checkGoogleServices(Context mContext) {
		int status;
		try {
			status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
			if (status == ConnectionResult.SUCCESS) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	private String getKey() {

		String base64EncodedPublicKey;
		base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		return base64EncodedPublicKey;

	}

	// Listener that's called when we finish querying the items and
	// subscriptions we
	// own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (DebuggindMode) {
				Log.v(TAG, "Query inventory finished.");
			}

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);

				return;
			} else {
				if (DebuggindMode) {
					Log.v(TAG, "Query inventory was successful.");
				}
				// Check if the item to purchase is owned.
				Purchase PremiumPurchase = inventory.getPurchase(SKU_PREMIUM);
				// Owned only if the inventory holds a purchase for SKU_PREMIUM; otherwise
				// getPurchase gives null and the flag becomes false.
				mSubscribedToPremium = (PremiumPurchase != null && verifyDeveloperPayload(PremiumPurchase));
				if (DebuggindMode) {
					Log.v(TAG,
							"User "
									+ (mSubscribedToPremium ? "HAS"
											: "DOES NOT HAVE")
									+ " premium subscription.");
				}
				// With no purchase, PremiumPurchase is null and the call throws. The catch only
				// logs, so premiumPurchaseDate keeps whatever it held before.
				try {
					premiumPurchaseDate = new Date(PremiumPurchase.getPurchaseTime());
					DebugMode.println("Buyed premium in " + UpdateManager.formater.format(premiumPurchaseDate));
				} catch (Exception e) {
					DebugMode.println("Not Buyed premium yet = no date");
				}

				updateUi(mSubscribedToPremium);
				// The activity field is passed here. A subscribed user gets the preference
				// written; otherwise it is deleted.
				refreshPremium(activity);

				if (DebuggindMode) {
					Log.v(TAG,
							"Initial inventory query finished; enabling main UI.");
				}
			}
		}
	};


	/**
	 * Without a stored activity nothing is written, since the preference calls need a context.
	 */
	private void refreshPremium(Activity activity) {
		if (this.activity != null) {
			if (mSubscribedToPremium) {
				store_pref(activity);
			} else {
				remove_pref(activity);
			}
		}

	}

	/**
	 * A missing or empty entry means no cached premium, and an unparsable one is deleted so it is
	 * not read again. Sets mHasPrefPremium itself as well as returning the result.
	 */
	private boolean check_pref(final Activity activity) {
		boolean result = false;

		SharedPreferences settings = activity.getSharedPreferences(
				"PrefsFile", Context.MODE_PRIVATE);

		String temp_date = settings.getString("temp_date", "");

		if (!temp_date.equals("")) {
			try {
				final Date temp = UpdateManager.formater.parse(temp_date);
				premiumPurchaseDate = temp;
				mHasPrefPremium = true;
				DebugMode.println("pref premium!");
				result = true;
			} catch (ParseException e) {
				remove_pref(activity);
				DebugMode.println("pref NOT premium!");

			}

		} else {
			result = false;
		}

		return result;
	}


	/**
	 * Calendar.add keeps the month and day where it can, so a leap-day start moves to the last day
	 * of that month in the next year.
	 */
	private Date AddOneYear(Date begin) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(begin);
		calendar.add(Calendar.YEAR, 1);
		Date year = calendar.getTime();

		return year;
	}

	/**
	 * Writes purchase date plus one year in UpdateManager.formater format, the same format
	 * check_pref parses; commit writes synchronously. With no known date, nothing is stored.
	 */
	private void store_pref(Activity activity) {
		if (premiumPurchaseDate != null) {
			SharedPreferences settings = activity.getSharedPreferences(
					"PrefsFile", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = settings.edit();

			editor.putString("temp_date", UpdateManager.formater.format(AddOneYear(premiumPurchaseDate)));

			editor.commit();
		}
	}

	private void remove_pref(Activity activity) {
		SharedPreferences settings = activity.getSharedPreferences(
				"PrefsFile", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.remove("temp_date");

		editor.commit();
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (DebuggindMode) {
				Log.v(TAG, "Purchase finished: " + result + ", purchase: "
						+ purchase);
			}

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Failures only log through complain, which is silent outside debug mode, so the user
			// sees no message.
			if (result.isFailure()) {
				complain("Error purchasing: " + result);

				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				Toast.makeText(
						activity,
						"Para as alterações tomarem efeito reinicie a app! (code:-2)",
						Toast.LENGTH_LONG).show();
				return;

			} else {
				Toast.makeText(
						activity,
						"Obrigado por subscrever ao pacote premium!\nPara as alterações tomarem efeito reinicie a app.",
						Toast.LENGTH_LONG).show();
			}

			if (DebuggindMode) {
				Log.v(TAG, "Purchase successful.");
			}

			// Only the premium SKU changes state. premiumPurchaseDate is not taken from this
			// purchase, so store_pref writes only if an earlier query or the preference supplied a
			// date.
			if (purchase.getSku().equals(SKU_PREMIUM)) {

				// bought the premium upgrade!
				mSubscribedToPremium = true;
				Database.limitFavs = false;

				updateUi(mSubscribedToPremium);
				refreshPremium(activity);

			}
		}
	};

}
