/*
 * Routes messages from the Bluetooth service on the handler's thread: msg.arg1 is first mapped to
 * a connection state, then msg.what picks the action. A state change either shows the connecting
 * dialog and schedules a 40-second timeout task, or, once connected, sets the host role; the side
 * that dialed also reshuffles the deck and sends its order to the peer. Received bytes are decoded
 * and each non-empty line goes to GameActivity.handleRemoteMessage. Other codes clear the writing
 * flag, store the peer name, reset on failure, or report a mid-game disconnect.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.application.game.briscola.GameActivity;
import com.application.game.briscola.R;

import java.util.Locale;

public class BluetoothMessageHandler extends Handler {

    public final BluetoothService service;

    public BluetoothMessageHandler(final BluetoothService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(final Message msg) {
        BluetoothService.State state;
        // arg1 holds the connection state only for what == 1; for received data it holds the byte
        // count, so the mapped state is used only in the state-change branch.
        switch (msg.arg1) {
            case 0:
                state = BluetoothService.State.NONE;
                break;
            case 1:
                state = BluetoothService.State.LISTEN;
                break;
            case 2:
                state = BluetoothService.State.CONNECTING;
                break;
            case 3:
                state = BluetoothService.State.CONNECTED;
                break;
            default:
                state = null;
                break;
        }
        switch (msg.what) {
            case 1: {
                // connection state changed
                switch (state.ordinal()) {
                    case 2: {
                        BluetoothService.Listener listener = service.listener;
                        if (listener != null) {
                            ((GameActivityListener) listener).activity.showConnectingDialog();
                        }
                        // Posts ConnectionTimeoutTask on this same handler 40000 ms (40 seconds)
                        // later, passing the CONNECTING state.
                        postDelayed(new ConnectionTimeoutTask(this, state), 40000L);
                        break;
                    }
                    case 3: {
                        BluetoothService.Listener listener = service.listener;
                        if (listener != null) {
                            GameActivityListener gameListener = (GameActivityListener) listener;
                            String deviceAddress = gameListener.activity.getIntent().getStringExtra("device_address");
                            // A missing device_address extra is treated as empty, so the equals
                            // checks below cannot see null.
                            if (deviceAddress == null) {
                                deviceAddress = "";
                            }
                            ProgressDialog progressDialog = gameListener.activity.progressDialog;
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            GameActivity activity = gameListener.activity;
                            // deviceName was stored earlier by a what == 4 message.
                            activity.matchSession.remoteName = activity.bluetoothService.deviceName;
                            // The listening side is the host and leads the first hand.
                            activity.matchSession.host = deviceAddress.equals("##@myself@##");
                            // Only the side that dialed a real address continues: an empty address
                            // or the "##@myself@##" marker stops here, so only one side builds and
                            // sends the deck order.
                            if (deviceAddress.isEmpty() || deviceAddress.equals("##@myself@##")) {
                                break;
                            }
                            // Reshuffles before serializing, so the order sent is the one this
                            // side will play with.
                            activity.game.deck.reshuffle();
                            Deck deck = activity.game.deck;
                            int size = deck.cards.size();
                            // builds the deck order as "suit.value" pairs separated by commas
                            String sequence = "";
                            // A comma goes only between entries; for example, cards with suit 0
                            // value 3 and suit 1 value 7 give "0.3,1.7".
                            for (int index = 0; index < size; index++) {
                                Card card = deck.cards.get(index);
                                sequence = StringUtils.builder(sequence)
                                        .append(String.format(Locale.getDefault(), "%d.%d",
                                                card.suit, card.value))
                                        .toString();
                                if (index < size - 1) {
                                    sequence = StringUtils.concat(sequence, ",");
                                }
                            }
                            InviteSession session = activity.matchSession;
                            // Keeps the sent order in the session as well.
                            session.cseq = sequence;
                            // An empty session id is replaced with "-0000" before the command is
                            // sent.
                            if (session.sessionId.equals("")) {
                                session.sessionId = "-0000";
                            }
                            // Two newline-separated lines, the deck order and the release command
                            // with the version code; the receiving side splits on "\n" as in the
                            // data branch below.
                            String command = String.format("CSEQ:%s\nCMD:CLIENT_RELEASE:%s", sequence,
                                    DeviceUtils.getVersionCode(activity.getBaseContext()));
                            BluetoothService bluetoothService = activity.bluetoothService;
                            if (bluetoothService != null) {
                                bluetoothService.write(command);
                            }
                            // The UI is refreshed and the connection reported before control
                            // passes to the remote player.
                            activity.refreshUi();
                            activity.onConnectionEstablished();
                            // The user waits after the round starts: the host leads.
                            activity.startRemoteTurn();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 2: {
                final byte[] readBuf = (byte[]) msg.obj;
                //construct a string from the valid bytes in the buffer
                String readMessage = new String(readBuf, 0, msg.arg1);
                BluetoothService.Listener listener = service.listener;
                if (listener != null) {
                    GameActivityListener gameListener = (GameActivityListener) listener;
                    try {
                        // Decoded text is trimmed and split on newlines, so one read can carry
                        // several commands, such as the CSEQ and CMD lines sent above.
                        byte[] decoded = Codec.decode(readMessage);
                        String[] lines = new String(decoded, 0, decoded.length).trim().split("\n");
                        for (String line : lines) {
                            if (!line.isEmpty()) {
                                GameActivity.handleRemoteMessage(gameListener.activity, line);
                            }
                        }
                    } catch (Exception e) {
                        // Any decoding or handling error is printed, and the lines after the
                        // failing one in this read are not handled.
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 3: {
                // A finished write clears the service's writing flag.
                service.writing.set(false);
                break;
            }
            case 4:
                service.deviceName = msg.getData().getString("device_name");
                break;
            case 5: {
                // The service is reset whether or not a listener exists.
                service.reset();
                BluetoothService.Listener listener = service.listener;
                if (listener != null) {
                    GameActivityListener gameListener = (GameActivityListener) listener;
                    ProgressDialog progressDialog = gameListener.activity.progressDialog;
                    // The error box appears only when a progress dialog exists, so a failure with
                    // no dialog set produces no message.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        GameActivity activity = gameListener.activity;
                        activity.messageBox.show("OnBtConnectionFailed",
                                DeviceUtils.getAppName(activity),
                                activity.getString(R.string.app_name),
                                activity.getString(R.string.bt_connection_error),
                                activity.getString(R.string.close_text_button));
                    }
                }
                break;
            }
            case 6: {
                BluetoothService.Listener listener = service.listener;
                if (listener != null) {
                    GameActivityListener gameListener = (GameActivityListener) listener;
                    // Nothing is done when the activity is gone or no game exists.
                    if (!gameListener.activity.isActivityGone()) {
                        GameActivity activity = gameListener.activity;
                        if (activity.game == null) {
                            break;
                        }
                        activity.logEvent(activity.buildEventParams("bt_onDisconnected"));
                        // The disconnect is always logged, but error code 6 is raised only while
                        // the game has not ended.
                        if (!activity.game.isGameEnded()) {
                            activity.onError(6, "bt_onDisconnected");
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
