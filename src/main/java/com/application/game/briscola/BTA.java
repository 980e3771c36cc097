package com.application.game.briscola;

import com.application.common.bluetooth.BT_DeviceListActivity;

/** The game's own entry for the Bluetooth setup screen (enable, permissions, discoverable, device list). */
public class BTA extends BT_DeviceListActivity {
}
