/*
 * Base activity that the app's screens extend, tying the Android lifecycle to ad banners and an
 * interstitial, analytics events, a push broadcast receiver and login or logout results. onCreate
 * either forwards a notification click and finishes, or marks the screen alive. onStart waits
 * until the screen is ready and then calls onRefresh once per creation. onResume and onPause
 * switch banners, the ad reload task, the foreground flag, the app's foreground handler and the
 * push receiver on and off as a pair. Subclasses call loadAds with a container view and override
 * onPushReceived, onRefresh and onStateUpdate as hooks.
 */
package com.application.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.application.common.exceptions.AppError;
import com.application.common.graphics.RelativeLayoutWithMaxHeight;
import com.application.game.briscola.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import unnamed.ActionHost;
import unnamed.AdManager;
import unnamed.AdMobBanner;
import unnamed.AdMobInterstitial;
import unnamed.AdSdk;
import unnamed.Analytics;
import unnamed.AppHost;
import unnamed.AppPreferences;
import unnamed.BannerAd;
import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.InviteCallback;
import unnamed.LogBuffer;
import unnamed.LoginManager;
import unnamed.MessageHandler;
import unnamed.PublisherAd;
import unnamed.ReadyCallback;
import unnamed.RemoteConfig;
import unnamed.NotificationHelper;
import unnamed.VungleBanner;

public class BaseActivity extends AppCompatActivity {
	public interface Callback {
	}

	/**
	 * True only between onResume and onPause, and also cleared in onDestroy; isActive and logEvent
	 * read it.
	 */
	public final AtomicBoolean resumed = new AtomicBoolean(false);
	/**
	 * Starts true and is set false in onCreate only when the screen is not redirected by a
	 * notification click; isDestroyed reads it only below API 17.
	 */
	public final AtomicBoolean destroyed = new AtomicBoolean(true);

	public AdManager adManager;
	/**
	 * Wall-clock millis at the last onPause; onResume turns it into the time spent paused, so it
	 * holds a duration until the next onPause overwrites it.
	 */
	public long pauseTime = 0;
	/**
	 * Written by every onActivityResult: true only for the login and logout request codes, false
	 * for any other.
	 */
	public boolean resultHandled = false;
	/**
	 * Guards the ready work in onStart so it runs once per creation; onDestroy clears it.
	 */
	public boolean initialized = false;
	public NotificationHelper notificationHelper;
	/** Handed to helpers whose state changes concern this screen: it calls onStateUpdate. */
	public final InviteCallback inviteCallback = new InviteCallback() {
		@Override
		public void onPositive() {
			onStateUpdate(this);
		}
	};

	public BaseActivity() {
		super();
		adManager = new AdManager(this);

		// Registered while the screen is resumed
		pushReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts without an action are ignored; only the push action reaches
				// onPushReceived.
				if (intent == null || intent.getAction() == null)
					return;

				if (intent.getAction().equals("com.application.common.GCMD_FROM_PUSH")) {
					onPushReceived();
				}
			}
		};
	}

	public BroadcastReceiver pushReceiver;

	public void onPushReceived() {
	}

	/** The ready hook: called once, when the screen is laid out and ready (see onStart). */
	public void onRefresh(boolean restart) {
	}

	public void onStateUpdate(InviteCallback callback) {
	}

	public AppPreferences getSettings() {
		return AppPreferences.getInstance(this);
	}

	public void log(String message) {
		LogBuffer.log(getClass().getSimpleName(), "D", message);
	}

	public final ActionHost actionHost = new ActionHost(this);

	/** The "no" answer of an actionHost dialog. */
	public void onActionDone(String action) {
		LogBuffer.log(getClass().getSimpleName(), "I", "onActionDone: " + action);
	}

	/**
	 * GONE rather than INVISIBLE, so the layout gives the banner's space back; a null view is
	 * ignored.
	 */
	public void setAdVisible(View adView, boolean visible) {
		if (adView != null) {
			adView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Goes through logEvent under the ISSUE key, so the report carries the same screen context
	 * fields.
	 */
	public void reportIssue(String issue) {
		Map<String, String> data = new HashMap<>();
		data.put("ISSUE", issue);
		logEvent(data);
	}

	/**
	 * Returns at once when ads are disabled; otherwise keeps only a weak reference to the
	 * container, builds the banners and interstitial, and posts the reload task on the container.
	 */
	public void loadAds(View view, boolean showFullscreenBanner) {
		AdManager manager = adManager;
		if (!manager.enabled) {
			LogBuffer.log("BaseActivity", "D", "");
			return;
		}

		manager.container = new WeakReference<>(view);

		Context ctx = manager.getContext();
		// Screen height in dp times density, so in pixels; it picks the banner cap: at most 400
		// gives 32, above 720 gives 90, else 50. For example 360 dp at density 2 is 720, so the
		// cap stays 50.
		int height = (int) (DeviceUtils.getScreenHeightDp(ctx) * DeviceUtils.getDensity(ctx));
		int dps = 50;
		if (height <= 400) {
			dps = 32;
		} else if (height > 720) {
			dps = 90;
		}

		if (view instanceof RelativeLayoutWithMaxHeight) {
			((RelativeLayoutWithMaxHeight) view).setMaxHeightDp(dps);
		}

		AdManager adman = adManager;
		// The view must be a ViewGroup whenever a banner is created below, since each banner casts
		// it.
		View container = adman.container.get();

		/////////////////////////// AdMob Banner ///////////////////////////
		{
			String publisherId = (!adman.isAdFree()) ? "xxx" : "";
			String placementId = ((!adman.isAdFree()) ? adman.getActivity().getString(R.string.AdMob_Banner) : "");
			if (!DeviceUtils.isEmpty(publisherId) && !DeviceUtils.isEmpty(placementId)) {
				BannerAd banner = new AdMobBanner(adman.getActivity(), publisherId, placementId);
				banner.container = (ViewGroup) container;
				banner.stats = adman.stats;
				// Banners are appended; a second loadAds call adds more rather than replacing the
				// list.
				adman.banners.add(banner);
			}
		}
		/////////////////////////// AdMob Banner ///////////////////////////

		/////////////// Vungle Banner //////////////////
		{
			String publisherId = (!adman.isAdFree()) ? adman.getActivity().getString(R.string.Vungle_Ref_ID) : "";
			String placementId = (!adman.isAdFree()) ? adman.getActivity().getString(R.string.Vungle_Banner) : "";
			String vungle_on = RemoteConfig.getInstance(adman.getContext()).values.get("use_v");
			// The Vungle banner also needs the remote config value use_v to equal 1 after
			// trimming; a missing value skips it.
			if (!DeviceUtils.isEmpty(vungle_on) && vungle_on.trim().equals("1") && !DeviceUtils.isEmpty(publisherId) && !DeviceUtils.isEmpty(placementId)) {
				BannerAd banner = new VungleBanner(adman.getActivity(), publisherId, placementId);
				banner.container = (ViewGroup) container;
				banner.stats = adman.stats;
				adman.banners.add(banner);
			}
		}
		/////////////// Vungle Banner //////////////////

		///////////// AdMob Interstitial ////////////////////
		{
			adman.isAdFree();
			adman.publisherAd = new PublisherAd(adman.getActivity(), "pub-id");

			// Created once per AdManager and loaded right away, only when the caller asks for
			// fullscreen ads and the user is not ad-free.
			if (adman.interstitial == null && showFullscreenBanner && !adman.isAdFree()) {
				String placementId = ((!adman.isAdFree()) ? adman.getActivity().getString(R.string.AdMob_Interstitial) : "");
				adman.interstitial = new AdMobInterstitial(adman.getActivity(), placementId);
				adman.interstitial.stats = adman.stats;
				adman.interstitial.load(null);
			}
		}
		///////////// AdMob Interstitial ////////////////////

		adman.container.get().post(adman.reloadTask);
	}

	/**
	 * Reads gdpr_rev_id from remote config; a missing or non-numeric value gives 1, so "3" yields
	 * 3 and "abc" yields 1.
	 */
	public int getGdprRevision() {
		try {
			String val = RemoteConfig.getInstance(this).values.get("gdpr_rev_id");
			if (val != null) {
				return Integer.parseInt(val);
			}
		} catch (Exception e) {
		}
		return 1;
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the same transition pair that onCreate applies on entry.
		overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
	}

	public AppHost getAppInstance() {
		return (AppHost) getApplication();
	}

	/**
	 * The ready callback in onStart uses this to skip UI work once the screen is finishing or torn
	 * down.
	 */
	public boolean isActivityGone() {
		if (getBaseContext() == null || isFinishing() || isDestroyed()) {
			return true;
		}
		return false;
	}

	public boolean isActive() {
		return resumed.get();
	}

	@Override
	public boolean isDestroyed() {
		// The platform method exists from API 17; older devices fall back to the destroyed flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			return super.isDestroyed();
		return destroyed.get();
	}

	@Override
	public boolean isFinishing() {
		return super.isFinishing();
	}

	public void checkAlive(boolean throwException) {
		if (isActivityGone()) {
		}
	}

	/**
	 * Context keys are written first, so a caller entry with the same key replaces them; if
	 * building the JSON throws, the partial object is still passed to logActivityEvent.
	 */
	public void logEvent(Map<String, String> data) {
		JSONObject json = new JSONObject();
		try {
			json.put("__activity", getClass().getSimpleName());
			json.put("__isActVis", isActive());
			json.put("__isScrOn", DeviceUtils.isScreenOn(this));
			json.put("__adtInfo", ((adManager == null) ? "null" : adManager.stats.toString()));
			json.put("__appCT", DateUtils.format(DateUtils.fromMillis(BaseApp.instance.startTime), "yyyy-MM-dd HH:mm:ss"));
			json.put("", false);
			for (Map.Entry<String, String> entry : data.entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		getAppInstance().logActivityEvent(this, json.toString());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Comes from the .last_err_code extra and stays 0 with no data or no extra; a nonzero code
		// separates a failed login from a canceled one.
		int errorCode = 0;
		if (data != null) {
			errorCode = data.getIntExtra(".last_err_code", 0);
		}

		boolean handled = false;
		switch (requestCode) {
			case 10012: // login
				// Without an active flow only the callback hears of it, as a MISSING_FLOW error.
				if (LoginManager.flow == null) {
					if (LoginManager.callback != null)
						LoginManager.callback.onError(new AppError("MISSING_FLOW"));
				} else {
					// The flow listener and the callback are told separately and can disagree:
					// with RESULT_OK but no login, the listener gets login canceled, or login
					// error when a code is set, while the callback gets login failed.
					if (LoginManager.isLoggedIn() && resultCode == Activity.RESULT_OK)
						LoginManager.flow.listener.onSuccess();
					else if (errorCode != 0)
						LoginManager.flow.listener.onFailure(new AppError("login error"));
					else
						LoginManager.flow.listener.onFailure(new AppError("login canceled"));

					if (resultCode == Activity.RESULT_OK) {
						if (LoginManager.isLoggedIn()) {
							if (LoginManager.callback != null)
								LoginManager.callback.onLoginCompleted(null);
						} else {
							if (LoginManager.callback != null)
								LoginManager.callback.onLoginCompleted(new AppError("login failed"));
						}
					} else if (errorCode != 0) {
						if (LoginManager.callback != null)
							LoginManager.callback.onLoginCompleted(new AppError("code=" + errorCode));
					} else {
						if (LoginManager.callback != null)
							LoginManager.callback.onCancel();
					}
				}
				handled = true;
				break;

			case 10013: // logout
				if (LoginManager.flow == null) {
					if (LoginManager.callback != null)
						LoginManager.callback.onError(new AppError("MISSING_FLOW"));
				} else {
					// Logout counts as success only with RESULT_OK and the user no longer logged
					// in; any other outcome is a single failure to the listener.
					if (!LoginManager.isLoggedIn() && resultCode == Activity.RESULT_OK)
						LoginManager.flow.listener.onSuccess();
					else
						LoginManager.flow.listener.onFailure(new AppError("logout canceled or failed"));

					if (resultCode == Activity.RESULT_OK) {
						if (!LoginManager.isLoggedIn()) {
							if (LoginManager.callback != null)
								LoginManager.callback.onLogout(null);
						} else {
							if (LoginManager.callback != null)
								LoginManager.callback.onLogout(new AppError("logout failed"));
						}
					} else {
						if (LoginManager.callback != null)
							LoginManager.callback.onCancel();
					}
				}
				handled = true;
				break;
		}
		// super runs afterwards whatever the request code.
		resultHandled = handled;

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed() {
		// On API 29 exactly, back finishes through finishAfterTransition instead of the default
		// handling.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
			finishAfterTransition();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

		boolean handled = false;
		Intent intent = this.getIntent();
		if (intent != null) {
			// A notification click carries messageBundle; a non-empty click_action opens that URI,
			// and the method returns before the screen is marked alive or logged to analytics.
			if (intent.getBundleExtra("messageBundle") != null) {
				Bundle msgBundle = intent.getBundleExtra("messageBundle");
				String action = msgBundle.getString("click_action");
				if (!DeviceUtils.isEmpty(action)) {
					DeviceUtils.openUri(this, Uri.parse(action));
					// Posting defers finish until onCreate has returned.
					new Handler().post(this::finish);
					handled = true;
				}
			}
		}

		if (handled) {
			return;
		}

		destroyed.set(false);

		if (BaseApp.instance.analyticsEnabled) {
			Analytics analytics = Analytics.getInstance(this);
			Map<String, String> params = new HashMap<>();
			params.put("NAME", getClass().getSimpleName());
			params.put("APP_ID", analytics.appId);
			analytics.logEvent("onActivityCreated", params);
		}
	}

	@Override
	public void onDestroy() {
		// Reset so isActive reads false and a new creation runs the ready work again.
		destroyed.set(true);
		resumed.set(false);
		initialized = false;

		adManager.destroy();

		super.onDestroy();
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		resumed.set(false);

		// Stored as a timestamp here; onResume converts it to a duration.
		pauseTime = System.currentTimeMillis();
		getAppInstance().setForeground(false);

		if (BaseApp.instance.analyticsEnabled) {
			Analytics analytics = Analytics.getInstance(this);
			Map<String, String> params = new HashMap<>();
			params.put("NAME", getClass().getSimpleName());
			params.put("APP_ID", analytics.appId);
			analytics.logEvent("onActivityPause", params);
		}

		/////////////////////////// Banners ///////////////////////////
		AdManager adman = adManager;
		for (BannerAd banner : adman.banners) {
			banner.pause();
		}

		if (adman.container != null && adman.container.get() != null) {
			// Drops the pending reload so no ad loads while paused; onResume reschedules or runs
			// it.
			adman.container.get().removeCallbacks(adman.reloadTask);
		}

		AdSdk.onPause();
		/////////////////////////// Banners ///////////////////////////

		BaseApp.instance.foregroundHandler = null;
		// Pairs with the registration at the end of onResume.
		unregisterReceiver(pushReceiver);

		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();

		resumed.set(true);

		// Zero means never paused, so the first resume leaves it 0; after a pause it becomes
		// elapsed millis, e.g. paused at 1000 and resumed at 4000 gives 3000.
		if (pauseTime > 0) {
			pauseTime = System.currentTimeMillis() - pauseTime;
		}

		getAppInstance().setForeground(true);

		if (BaseApp.instance.analyticsEnabled) {
			Analytics analytics = Analytics.getInstance(this);
			Map<String, String> params = new HashMap<>();
			params.put("NAME", getClass().getSimpleName());
			params.put("APP_ID", analytics.appId);
			analytics.logEvent("onActivityResume", params);
		}

		// A reload is due when a reload time is set and has passed; nowSeconds() times 1000 is
		// compared with it in milliseconds.
		boolean reloadAdsNow = (adManager.nextReloadTime > 0 && DateUtils.nowSeconds() * 1000 > adManager.nextReloadTime);

		/////////////////////////// Banners ///////////////////////////
		AdManager adman = adManager;
		for (BannerAd banner : adman.banners) {
			banner.resume();
		}

		if (reloadAdsNow)
		{
			// loadedAd is cleared only on this due path, before the task runs.
			adman.loadedAd = null;
			adman.reloadTask.run();
		}
		else
		{
			// Otherwise the remaining wait schedules the task; with nextReloadTime 0 the delay is
			// negative, so the task runs at once. The container must already be set by loadAds.
			long delay = (adman.nextReloadTime - System.currentTimeMillis());
			if (delay > 0) {
				adman.container.get().postDelayed(adman.reloadTask, delay);
			} else {
				adman.reloadTask.run();
			}
		}
		/////////////////////////// Banners ///////////////////////////

		BaseApp.instance.foregroundHandler = new MessageHandler(this);
		IntentFilter pushFilter = new IntentFilter("com.application.common.GCMD_FROM_PUSH");
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(pushReceiver, pushFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(pushReceiver, pushFilter);
	}

	@Override
	public void onStart() {
		super.onStart();

		getAppInstance().setCurrentActivity(this);

		// initialized is set before hopping to the UI thread, so a screen already gone by then
		// never gets onRefresh for this creation.
		DeviceUtils.runWhenReady(this, new ReadyCallback() {
			@Override
			public void onReady() {
				if (!initialized) {
					initialized = true;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isActivityGone()) {
								return;
							}

							// Hardware volume keys then adjust the music stream while this screen
							// is shown.
							setVolumeControlStream(AudioManager.STREAM_MUSIC);
							getAppInstance().registerMessageHandler(BaseActivity.this, new MessageHandler(BaseActivity.this));
							onRefresh(false);
						}
					});
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
}
