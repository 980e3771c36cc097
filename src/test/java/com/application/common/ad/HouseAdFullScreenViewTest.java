/*
 * Robolectric tests of the full-screen house ad. parcelled builds a HouseAdResponse and reads it
 * back through its CREATOR, start launches the activity with that response, and back sends a whole
 * back-key press. The tests check that close and back work only after the countdown, the store
 * link and info dialog, an unusable icon string, and how TrackedEvent compares.
 */
package com.application.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.game.briscola.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.TrackedEvent;

@RunWith(RobolectricTestRunner.class)
public class HouseAdFullScreenViewTest {

    /** The response as it arrives in the activity: through a parcel, the icon as a Base64 string. */
    static HouseAdResponse parcelled(String iconString) {
        HouseAdResponse ad = new HouseAdResponse();
        ad.appName = "Scopa";
        ad.rating = "4.5";
        ad.downloads = "10000+";
        ad.description = "Another card game";
        ad.infoLine = "market://details?id=com.example.scopa";
        // An 8 by 8 bitmap is enough to show that an icon survives the parcel.
        ad.icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Parcel p = Parcel.obtain();
        // With no icon string, the response writes itself; otherwise the fields are written by
        // hand in the order the creator reads them, so any string can be put into the icon's slot.
        if (iconString == null) {
            ad.writeToParcel(p, 0);
        } else {
            p.writeInt(ad.timeoutSeconds);
            for (String s : new String[]{ad.appName, ad.rating, ad.downloads, ad.description, ad.infoLine, iconString})
                p.writeString(s);
        }
        // Rewinds the parcel so the creator reads from the first field.
        p.setDataPosition(0);
        HouseAdResponse read = (HouseAdResponse) HouseAdResponse.CREATOR.createFromParcel(p);
        p.recycle();
        return read;
    }

    static HouseAdFullScreenView start(HouseAdResponse ad) {
        // The response travels in the .houseAdResponse extra, which the activity reads when it is
        // created.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseAdFullScreenView.class).putExtra(".houseAdResponse", ad);
        return Robolectric.buildActivity(HouseAdFullScreenView.class, intent).setup().get();
    }

    static boolean back(HouseAdFullScreenView activity) {
        // Sends key-down then key-up, idles the looper, and reports whether the activity began
        // finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.isFinishing();
    }

    @Test
    public void closeButtonAndBackWorkOnlyAfterTheCountdown() {
        HouseAdFullScreenView activity = start(parcelled(null));
        assertEquals("Scopa", ((TextView) activity.findViewById(R.id.ad_appname)).getText().toString());
        assertEquals("4.5", ((TextView) activity.findViewById(R.id.ad_apprating)).getText().toString());
        assertEquals("10000+", ((TextView) activity.findViewById(R.id.ad_downloads)).getText().toString());
        // A bitmap in the icon view proves the icon arrived through the parcel.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.housead_app_icon)).getDrawable()).getBitmap());
        View close = activity.findViewById(R.id.btn_housead_close);

        // intro (1.2 s after 0.7 s, then 0.5 s fade) and 2 s of the 5 s countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.housead_to_container).getVisibility());
        // With about 3 s of the countdown left, both a click on close and the back key must be
        // ignored.
        assertFalse(close.isEnabled());
        close.performClick();
        assertFalse(back(activity));

        // Four more seconds, 8.5 s in all, passes the countdown's end at 2.4 + 5 = 7.4 s, so close
        // is enabled and shows the close label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(close.isEnabled());
        assertEquals(activity.getString(R.string.close_text_button), ((TextView) activity.findViewById(R.id.housead_to)).getText().toString());

        // The install button must start an activity whose data is the infoLine address, here a
        // market: link.
        activity.findViewById(R.id.btn_housead_install).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.scopa", store.getDataString());
        // The info icon shows the description in a dialog, which is dismissed so the following
        // back press reaches the activity.
        activity.findViewById(R.id.house_ad_infoicon).performClick();
        assertEquals("Another card game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        assertTrue(back(activity));
    }

    @Test
    public void badIconStringShowsTheAdWithoutIcon() {
        // "x" is not a usable Base64 image, so the icon comes back null, and the ad must still
        // show its text.
        HouseAdResponse ad = parcelled("x");
        assertNull(ad.icon);
        HouseAdFullScreenView activity = start(ad);
        assertEquals("Scopa", ((TextView) activity.findViewById(R.id.ad_appname)).getText().toString());
    }

    @Test
    public void adEventsRebuiltFromStoredJsonCompareByTheirProperties() {
        // Events built from the same JSON are equal despite a different second argument, while
        // different JSON makes them unequal, so equality follows the JSON properties.
        assertEquals(new TrackedEvent("{\"timestamp\":1}", 1), new TrackedEvent("{\"timestamp\":1}", 2));
        assertNotEquals(new TrackedEvent("{\"timestamp\":1}", 1), new TrackedEvent("{\"timestamp\":2}", 1));
    }
}
