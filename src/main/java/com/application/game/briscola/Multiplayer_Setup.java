/*
 * Lets the player pick how a multiplayer match starts (a random online match, a direct match
 * through an invite link, or a Bluetooth host or join) and hands that choice back to the caller
 * through setResult before finishing. onCreate only inflates the layout; onRefresh, the
 * ServiceConnector callback, shows the main buttons, reads the network state and installs every
 * click listener. Each Bluetooth step launches BTA with an ".action" extra; onActivityResult
 * routes the ".action" read from the returned data to SetupListener, which shows the host/join
 * panel, shows an alert, or finishes with a device address. The invite path chains request 10021
 * (get a link) into 10022 (wait for the session) through InviteHandle. The shared awaitingReturn
 * flag tells the next onResume to keep the current panel, and tells Back to return to the main
 * buttons.
 */
package com.application.game.briscola;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.application.common.BaseActivity;
import com.application.common.bluetooth.BT_DeviceListActivity;
import com.application.common.multiplay.InviteHandle;

import java.util.HashMap;

import unnamed.AlertDialogs;
import unnamed.BitmapUtils;
import unnamed.BluetoothUtils;
import unnamed.DeviceUtils;
import unnamed.NetworkUtils;
import unnamed.DialogCallback;
import unnamed.ServiceConnector;

public class Multiplayer_Setup extends BaseActivity implements ServiceConnector.Callback {

    public static final String TAG = Multiplayer_Setup.class.getSimpleName();
    /**
     * Written into every result under the package-prefixed ".game_start_mode" key: 1 for random or
     * invite matches, 2 for Bluetooth (set in finishWithAddress); it stays 0 until one of those
     * paths runs.
     */
    public int gameStartMode = 0;
    /**
     * A one-shot flag: onResume clears it instead of calling showMainButtons, so a panel shown
     * before another screen or dialog survives the return; onBackPressed also reads it.
     */
    public boolean awaitingReturn = false;
    /**
     * onActivityResult casts this field to SetupListener to reach the activity, so it must stay a
     * SetupListener or the connect and discoverable branches throw ClassCastException.
     */
    public final BT_DeviceListActivity.BluetoothListener bluetoothCallback = new SetupListener(this);

    /**
     * Receives the outcome of each Bluetooth step and acts on the activity through its explicit
     * setup reference instead of an implicit outer instance.
     */
    private static final class SetupListener implements BT_DeviceListActivity.BluetoothListener {
        private final Multiplayer_Setup setup;

        SetupListener(Multiplayer_Setup setup) {
            this.setup = setup;
        }

        @Override
        public void onBluetoothEnabled(boolean enabled) {
            if (enabled) {
                showHostJoinOptions(setup);
            } else {
                AlertDialogs.show(setup, setup.getString(R.string.app_name), setup.getString(R.string.bt_not_active), DeviceUtils.getAppIconRes(setup.getBaseContext()), null);
            }
        }

        @Override
        public void onDiscoverableResult(boolean discoverable) {
            // A successful discoverable step finishes with the "##@myself@##" address, the value
            // the host path returns in place of a remote device address.
            if (discoverable) {
                finishWithAddress(setup, "##@myself@##");
            } else {
                // Setting the flag lets the following onResume keep the host/join panel rather
                // than resetting to the main buttons.
                setup.awaitingReturn = true;
                AlertDialogs.show(setup, setup.getString(R.string.app_name), setup.getString(R.string.bt_not_discoverable), DeviceUtils.getAppIconRes(setup.getBaseContext()), null);
            }
        }

        @Override
        public void onPermissionsResult(boolean granted) {
            // Permissions are checked again here because granted reflects only the result code of
            // the permission step.
            boolean hasFineLocation = BluetoothUtils.hasPermissions(setup);
            // Set before any branch, so every outcome below keeps the current panel on the next
            // resume.
            setup.awaitingReturn = true;
            if (!granted) {
                // From Android 12 (API level S) the rationale covers the Bluetooth runtime
                // permissions; on earlier versions, Bluetooth scanning depends on location
                // permission, so the coarse-location text is used.
                String message = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? setup.getString(R.string.runtime_rationale_bt_permissions) : setup.getString(R.string.runtime_rationale_bt_coarse_location);
                AlertDialogs.show(setup, "", message, DeviceUtils.getAppIconRes(setup.getBaseContext()), new DialogCallback() {
                    @Override
                    public void onResult(Object result) {
                    }
                });
                return;
            }
            // Granted but the adapter is off: if permissions are still missing the rationale is
            // shown again, otherwise an enable request is made, and only a false return from it
            // produces the generic error, log entry and analytics event.
            if (!BluetoothUtils.isEnabled()) {
                if (!hasFineLocation) {
                    String message = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? setup.getString(R.string.runtime_rationale_bt_permissions) : setup.getString(R.string.runtime_rationale_bt_coarse_location);
                    AlertDialogs.show(setup, "", message, DeviceUtils.getAppIconRes(setup.getBaseContext()), null);
                } else if (!BT_DeviceListActivity.requestEnableBluetooth(setup, BTA.class)) {
                    // TAG is the simple class name, so the id is
                    // "Multiplayer_Setup::onPermissionsGrantResult".
                    String errorId = String.format("%s::onPermissionsGrantResult", TAG);
                    String title = DeviceUtils.getAppName(setup);
                    String message = setup.getString(R.string.alertcollection_generic_error_no_retry);
                    AlertDialogs.show(setup, title, message, DeviceUtils.getAppIconRes(setup), null);
                    setup.log(errorId);

                    HashMap<String, String> eventData = new HashMap<>();
                    eventData.put("event_id", errorId);
                    setup.logEvent(eventData);
                }
                // Returning here means the host/join panel appears only when the adapter is
                // already on; onActivityResult's "enable_bt" case handles the state after an
                // enable request.
                return;
            }
            showHostJoinOptions(setup);
        }
    }

    /**
     * Ends the activity with a Bluetooth result: mode 2 under the package-prefixed key and the
     * address under the bare "device_address" key, which has no package prefix.
     */
    public static void finishWithAddress(Multiplayer_Setup setup, String address) {
        setup.gameStartMode = 2;
        Intent output = new Intent();
        output.putExtra(setup.getPackageName() + ".game_start_mode", setup.gameStartMode);
        output.putExtra("device_address", address);
        setup.setResult(RESULT_OK, output);
        setup.finish();
    }

    /**
     * Hides the main buttons, suggestion image and loading panel and shows only host and join; it
     * also sets awaitingReturn, so the next resume keeps this panel and Back returns to the main
     * buttons.
     */
    public static void showHostJoinOptions(Multiplayer_Setup setup) {
        setup.findViewById(R.id.start_button_multiplay_random).setVisibility(View.GONE);
        setup.findViewById(R.id.button_multiplayer_direct).setVisibility(View.GONE);
        setup.findViewById(R.id.mp_setup_bt).setVisibility(View.GONE);
        setup.findViewById(R.id.mp_setup_bt_host).setVisibility(View.VISIBLE);
        setup.findViewById(R.id.mp_setup_bt_join).setVisibility(View.VISIBLE);
        setup.findViewById(R.id.mp_suggestion_img).setVisibility(View.GONE);
        setup.findViewById(R.id.loadingPanel_mp).setVisibility(View.GONE);
        setup.awaitingReturn = true;
    }

    /**
     * Leaves only the loading panel visible; it does not set awaitingReturn, so the resume after
     * the launched screen returns will call showMainButtons.
     */
    public static void showLoadingPanel(Multiplayer_Setup setup) {
        setup.findViewById(R.id.start_button_multiplay_random).setVisibility(View.GONE);
        setup.findViewById(R.id.button_multiplayer_direct).setVisibility(View.GONE);
        setup.findViewById(R.id.mp_setup_bt).setVisibility(View.GONE);
        setup.findViewById(R.id.mp_setup_bt_host).setVisibility(View.GONE);
        setup.findViewById(R.id.mp_setup_bt_join).setVisibility(View.GONE);
        setup.findViewById(R.id.mp_suggestion_img).setVisibility(View.GONE);
        setup.findViewById(R.id.loadingPanel_mp).setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh(boolean ready) {
        showMainButtons();

        findViewById(R.id.mp_setup_help).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                Intent infoIntent = new Intent(Multiplayer_Setup.this, Info.class);
                infoIntent.putExtra(getPackageName() + ".myString", "mp_help_page");
                // The help page gets mode 2 while the Bluetooth host/join panel is showing (join
                // visible), otherwise 1.
                boolean isJoin = findViewById(R.id.mp_setup_bt_join).getVisibility() == View.VISIBLE;
                infoIntent.putExtra(getPackageName() + ".game_start_mode", isJoin ? 2 : 1);
                startActivity(infoIntent);
            }
        });

        View randomStart = findViewById(R.id.start_button_multiplay_random);

        TextView connectionAdvice = (TextView) findViewById(R.id.mp_conection_advice);

        View direct = findViewById(R.id.button_multiplayer_direct);

        // Offline disables both internet buttons and swaps the advice text; the click handlers
        // still check again, because the state can change after this call.
        if ( ! NetworkUtils.isOnline(this)) {
            randomStart.setEnabled(false);
            direct.setEnabled(false);
            connectionAdvice.setText(getString(R.string.no_connection_short));
        } else {
            randomStart.setEnabled(true);
            direct.setEnabled(true);
            connectionAdvice.setText(getString(R.string.info_wifi_suggestion));
        }

        direct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                 // Connectivity can drop between onRefresh and the tap, so an offline tap silently
                 // does nothing.
                 if (! NetworkUtils.isOnline(getBaseContext())) return ;
                 showLoadingPanel(Multiplayer_Setup.this);
                Intent linkIntent = new Intent(Multiplayer_Setup.this, InviteHandle.class);
                linkIntent.setAction("requestLink");
                // Request 10021 comes back through onActivityResult, which then starts the waiting
                // step under 10022.
                startActivityForResult(linkIntent, 10021);
            }
        });

        randomStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                // When offline, the random button opens the "webscore" info page instead of
                // starting a match.
                if (! NetworkUtils.isOnline(getBaseContext())) {
                    Intent infoIntent = new Intent(Multiplayer_Setup.this, Info.class);
                    infoIntent.putExtra(getPackageName() + ".myString", "webscore");
                    startActivity(infoIntent);
                    return ;
                }
                showLoadingPanel(Multiplayer_Setup.this);
                // A random match returns mode 1 with opponent id and name both "0" and the current
                // time in milliseconds.
                gameStartMode = 1;
                Intent intent = new Intent();
                intent.putExtra(getPackageName() + ".game_start_mode", gameStartMode);
                intent.putExtra(getPackageName() + ".fb_opponent_id", "0");
                intent.putExtra(getPackageName() + ".fb_opponent_name", "0");
                intent.putExtra(getPackageName() + ".time", System.currentTimeMillis());
                Multiplayer_Setup.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        View btHostButton = findViewById(R.id.mp_setup_bt_host);
        // Host and join stay hidden until showHostJoinOptions reveals them.
        btHostButton.setVisibility(View.GONE);
        btHostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                Intent btIntent = new Intent(Multiplayer_Setup.this, BTA.class);
                btIntent.putExtra(".action", "enable_discoverable");
                try {
                    // All BTA launches use request code 4; onActivityResult ignores that code for
                    // them and dispatches on the returned ".action" instead.
                    startActivityForResult(btIntent, 4);
                } catch (ActivityNotFoundException e) {
                    // No activity available: nothing to do
                }
            }
        });
        View btClientButton = findViewById(R.id.mp_setup_bt_join);
        btClientButton.setVisibility(View.GONE);
        btClientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                Intent btIntent = new Intent(Multiplayer_Setup.this, BTA.class);
                btIntent.putExtra(".action", "connect");
                try {
                    startActivityForResult(btIntent, 4);
                } catch (ActivityNotFoundException e) {
                    // Unlike the host button, a missing BTA activity for join is reported in a
                    // long toast with the exception message.
                    Toast.makeText(Multiplayer_Setup.this, "Integration incomplete!\n\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        View btButton = findViewById(R.id.mp_setup_bt);
        btButton.setEnabled(true);
        btButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriscolaApp.instance.playSound(15);
                // ok becomes true only when Bluetooth is available, permissions are held and the
                // adapter is on; otherwise the flow shows an alert, or continues in
                // onActivityResult after the permission or enable request.
                boolean ok = false;
                if ( ! BluetoothUtils.isAvailable()) {
                    AlertDialogs.show(Multiplayer_Setup.this, Multiplayer_Setup.this.getString(R.string.app_name), Multiplayer_Setup.this.getString(R.string.bt_not_available), DeviceUtils.getAppIconRes(Multiplayer_Setup.this.getBaseContext()), null);
                } else {
                    if (! BluetoothUtils.hasPermissions(Multiplayer_Setup.this)) {
                        Intent btIntent = new Intent(Multiplayer_Setup.this, BTA.class);
                        btIntent.putExtra(".action", "permission_result");
                        try {
                            startActivityForResult(btIntent, 4);
                        } catch (ActivityNotFoundException e) {
                            // No activity available: nothing to do
                        }
                    } else {
                        if ( BluetoothUtils.isEnabled())
                            ok = true;
                        else
                            BT_DeviceListActivity.requestEnableBluetooth(Multiplayer_Setup.this, BTA.class);
                    }
                }

                if (ok)
                    showHostJoinOptions(Multiplayer_Setup.this);
            }
        });
    }

    /**
     * This only sets up the layout and background. Everything else waits for onRefresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiplayer_setup);

        BitmapUtils.setLayerEnabled(findViewById(R.id.mp_setup_main), true);
    }

    public void showMainButtons() {
        findViewById(R.id.start_button_multiplay_random).setVisibility(View.VISIBLE);
        findViewById(R.id.button_multiplayer_direct).setVisibility(View.VISIBLE);
        findViewById(R.id.mp_setup_bt).setVisibility(View.VISIBLE);
        findViewById(R.id.mp_setup_bt_host).setVisibility(View.GONE);
        findViewById(R.id.mp_setup_bt_join).setVisibility(View.GONE);

        // The suggestion image is hidden only when the device is on Wi-Fi.
        boolean onWifi = NetworkUtils.getState(this).mode == ConnectivityManager.TYPE_WIFI;
        if ( ! onWifi)
            findViewById(R.id.mp_suggestion_img).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.mp_suggestion_img).setVisibility(View.GONE);

        findViewById(R.id.loadingPanel_mp).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: BTA returns after the host/join panel was shown with the flag set, so this
        // resume keeps the panel and clears the flag; the resume after that resets to the main
        // buttons.
        if (awaitingReturn) {
            awaitingReturn = false;
        } else {
            showMainButtons();
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final BT_DeviceListActivity.BluetoothListener callback = bluetoothCallback;
        // Missing data, missing extras or a missing ".action" all become "", which falls to the
        // default case and on to the invite handling below.
        String action = (data != null && data.getExtras() != null) ? data.getExtras().getString(".action") : "";
        if (action == null) {
            action = "";
        }

        // Any recognised Bluetooth action returns early, so the 10021/10022 logic runs only for
        // results without a known ".action".
        boolean bluetoothFlowHandled = true;
        switch (action) {
            case "enable_bt":
                final boolean enabled = BluetoothUtils.isEnabled();
                if (enabled) {
                    if (callback != null) callback.onBluetoothEnabled(true);
                } else {
                    if (callback != null) callback.onBluetoothEnabled(false);
                }
                break;
            case "permission_result":
                if (resultCode == RESULT_OK) {
                    if (callback != null) callback.onPermissionsResult(true);
                } else {
                    if (callback != null) callback.onPermissionsResult(false);
                }
                break;
            case "connect":
                // A null address is turned into "" below, before the sentinel comparison.
                String deviceAddress = data != null && data.getExtras() != null ? data.getExtras().getString("device_address") : "";
                if (resultCode == RESULT_OK) {
                    String resolvedAddress = deviceAddress;
                    if (resolvedAddress == null) {
                        resolvedAddress = "";
                    }
                    if (resolvedAddress.equals("##@myself@##") && callback != null) {
                        callback.onDiscoverableResult(true);
                    }
                    if (callback != null) {
                        finishWithAddress(((SetupListener) callback).setup, resolvedAddress);
                    }
                } else {
                    // On a failed connect, flow_has_errors equal to 1 shows the not-available
                    // alert; any other value keeps the current panel on the next resume.
                    int flowHasErrors = data != null && data.getExtras() != null ? data.getExtras().getInt("flow_has_errors", 0) : 0;
                    if (flowHasErrors == 1) {
                        if (callback != null) {
                            SetupListener listener = (SetupListener) callback;
                            AlertDialogs.show(listener.setup, listener.setup.getString(R.string.app_name), listener.setup.getString(R.string.bt_not_available), DeviceUtils.getAppIconRes(listener.setup.getBaseContext()), null);
                        }
                    } else if (callback != null) {
                        ((SetupListener) callback).setup.awaitingReturn = true;
                    }
                }
                break;
            case "enable_discoverable":
                // Any result code other than RESULT_CANCELED counts as success, so custom positive
                // codes also finish as host.
                if (resultCode != RESULT_CANCELED) {
                    if (callback != null) {
                        finishWithAddress(((SetupListener) callback).setup, "##@myself@##");
                    }
                } else {
                    if (callback != null) {
                        callback.onDiscoverableResult(false);
                    }
                }
                break;
            default:
                bluetoothFlowHandled = false;
                break;
        }

        if (bluetoothFlowHandled) {
            return;
        }

        if (isActivityGone()) return;

        boolean isSessionReady = false;
        boolean isFlowConcludeSuccess = false;

        //Request the invite link.
        if (requestCode == 10021) {

            // Moves on to waiting when the link step succeeded, or when InviteHandle reports the
            // link was shared even though the step did not return RESULT_OK; otherwise it stops
            // here.
            if (resultCode != RESULT_OK && !InviteHandle.linkShared) return ;

            Intent waitIntent = new Intent(Multiplayer_Setup.this, InviteHandle.class);
            waitIntent.setAction("waitSession");
            // The result of this launch re-enters this method under request code 10022.
            startActivityForResult(waitIntent, 10022);
        }

        //Request session status.
        if (requestCode == 10022) {
            // The stored invite link is cleared whenever the waiting step returns, whatever its
            // outcome.
            InviteHandle.inviteLink = "";
        }

        //Game starts.
        if (requestCode == 10022) {

            // Both flags default to false when data is null or lacks the extra, which sends the
            // result to the error branch below.
            isFlowConcludeSuccess = data != null && data.getBooleanExtra(".isFlowConcludeSuccess", false);
            isSessionReady = data != null && data.getBooleanExtra(".isSessionReady", false);

            // A concluded flow whose session is not ready returns without a result and without an
            // alert.
            if (isFlowConcludeSuccess) {

                if (isSessionReady) {
                    // The opponent is resolved from this activity's own launch intent.
                    String direct_opponent = InviteHandle.getOpponent(Multiplayer_Setup.this, getIntent());
                    gameStartMode = 1;
                        Intent intent = new Intent();
                        intent.putExtra(getPackageName() + ".game_start_mode", gameStartMode);
                        intent.putExtra(getPackageName() + ".fb_opponent_id", "0");
                        intent.putExtra(getPackageName() + ".fb_opponent_name", "0");
                        intent.putExtra(getPackageName() + ".time", System.currentTimeMillis());
                        // Invite matches reuse mode 1 like random matches, adding request code 58,
                        // the opponent and from_invite set to true, so the caller can tell the two
                        // apart.
                        intent.putExtra(getPackageName() + ".request_code", 58);
                        intent.putExtra(getPackageName() + ".direct_opponent", direct_opponent);
                        intent.putExtra(getPackageName() + ".from_invite", true);
                        Multiplayer_Setup.this.setResult(RESULT_OK, intent);
                        finish();

                }
                return ;
            }
        }

        //Handle any error: show the server's message if it gave one, the timeout message on timeout, else the generic one.
        if (requestCode == 10022 && !isFlowConcludeSuccess) {
            String message = getString(R.string.alertcollection_generic_error_text);
            if ((data != null ? data.getStringExtra(".msg") : "") != null && !(data != null ? data.getStringExtra(".msg") : "").isEmpty()) {
                message = data != null ? data.getStringExtra(".msg") : "";
            }

            // The timeout check runs after the ".msg" check, so on a timeout the timeout text
            // replaces even a non-empty server message.
            boolean isTimeout = data != null ? data.getBooleanExtra(".isTimeout", false) : false;
            if (isTimeout)
                message = getString(R.string.on_direct_match_waiting_timeout);

            AlertDialogs.show(this, DeviceUtils.getAppName(this), message, DeviceUtils.getAppIconRes(this), null);
            return ;
        }
    }

    @Override
    public void onBackPressed() {

        BriscolaApp.instance.playSound(15);

        // Back returns to the main buttons only while a sub-flow has set awaitingReturn and the
        // random button is hidden (host/join or loading panel); otherwise it closes the activity.
        if (awaitingReturn && findViewById(R.id.start_button_multiplay_random).getVisibility() != View.VISIBLE) {
            showMainButtons();
        } else {
            finish();
        }
    }

}
