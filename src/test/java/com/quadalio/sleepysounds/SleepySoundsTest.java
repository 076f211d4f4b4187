/*
 * Tests the splash routing, the connectivity check and the rain screen's tiles under Robolectric,
 * with helpers that Launch also uses. Before each test the player hooks are installed again, so
 * each player the app creates is collected and can be found by its raw resource. Network state is
 * set through the shadow ConnectivityManager. splashAfterDelay checks that nothing is started
 * before 3000 ms, and routed then drains the looper so anything the splash posted can start the
 * next activity.
 */
package com.quadalio.sleepysounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SleepySoundsTest {

    /** Each tile: its view, its sound, its active image and its inactive image. */
    private static final int[][] TILES = {
            {R.id.ates, R.raw.rain_thunders, R.drawable.rn_thunder, R.drawable.rn_thunder_21},
            {R.id.rain_light, R.raw.rain_light, R.drawable.rn_light, R.drawable.rn_light_1},
            {R.id.rain_on_window, R.raw.rain_on_window, R.drawable.rn_window, R.drawable.rn_wind_1},
            {R.id.kar, R.raw.rain_normal, R.drawable.rn_medium, R.drawable.rn_med_1},
            {R.id.rain_umbrella, R.raw.rain_on_umbrella, R.drawable.rn_umbrella, R.drawable.rn_umb_1},
            {R.id.rain_on_roof, R.raw.rain_on_roof, R.drawable.rn_roof, R.drawable.rn_roof_1},
            {R.id.rain_on_leaves, R.raw.rain_on_leaves, R.drawable.rn_leaves, R.drawable.rn_leaf_1},
            {R.id.rain_water, R.raw.rain_water, R.drawable.rn_water, R.drawable.rn_water_1},
            {R.id.rain_ocean, R.raw.rain_ocean, R.drawable.rn_ocean, R.drawable.ocean_1},
    };

    /**
     * Filled in creation order by the create listener set in setUp; player() returns the first
     * entry whose source matches.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        hostMediaPlayers(players);
    }

    /** The host's part: Robolectric's MediaPlayer needs each sound's length. Created players are collected. */
    static void hostMediaPlayers(List<MediaPlayer> players) {
        // Every source reports a 1000 ms length and no preparation delay, because
        // ShadowMediaPlayer cannot play a source it has no media info for.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The provider and listener are static, so each call replaces the previous ones along with
        // the list they fill.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    static void goOffline() {
        // Clears the active network as well as the Wi-Fi and mobile entries, so a check through
        // either lookup finds no connection.
        connectivity().setActiveNetworkInfo(null);
        setNetwork(ConnectivityManager.TYPE_WIFI, null);
        setNetwork(ConnectivityManager.TYPE_MOBILE, null);
    }

    private static ShadowConnectivityManager connectivity() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private static void setNetwork(int type, NetworkInfo.State state) {
        // A null state removes that type's entry rather than adding a disconnected one.
        connectivity().setNetworkInfo(type, state == null ? null : ShadowNetworkInfo.newInstance(null, type, 0, true, state));
    }

    /** Starts the splash and runs its delayed task, checking that nothing started before 3000 ms. */
    private static SplashActivity splashAfterDelay() {
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Measured from start so time spent in setup counts: if setup moved the clock 100 ms, this
        // idles 2899 ms more and stops at start + 2999, one ms before routing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 2999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advances the clock to the next posted task, the delayed routing, and runs only that
        // task.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(splash.isFinishing());
        return splash;
    }

    /** Lets what the splash posted run, such as the ad's close, and returns the activity it started. */
    static Intent routed(Activity splash) {
        // Runs the tasks already due without moving the clock, such as the close posted when the
        // ad is shown.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void onlineSplashShowsTheAdAndItsCloseOpensMainActivityWithTheRainMix() {
        SplashActivity splash = splashAfterDelay();
        // The ad is showing: routing waits for its close.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Intent next = routed(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the routed intent; a fresh create with no saved state adds the rain fragment.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentRain);
    }

    @Test
    public void offlineSplashRoutesAtOnceToTheNoInternetMessage() {
        goOffline();
        SplashActivity splash = splashAfterDelay();
        // Offline routing starts the no-internet screen at the delay itself, with nothing posted
        // in between, so no idle is needed.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityNoInternet.class.getName(), next.getComponent().getClassName());

        Activity noInternet = Robolectric.buildActivity(ActivityNoInternet.class, next).setup().get();
        ViewGroup content = noInternet.findViewById(android.R.id.content);
        // Expects the layout's first child to be a TextView; the text check ignores case.
        String message = ((TextView) content.getChildAt(0)).getText().toString();
        assertTrue(message, message.toLowerCase().contains("no internet"));
    }

    private static boolean connected(NetworkInfo.State wifi, NetworkInfo.State mobile) {
        setNetwork(ConnectivityManager.TYPE_WIFI, wifi);
        setNetwork(ConnectivityManager.TYPE_MOBILE, mobile);
        // get() without setup only constructs the activity, so onCreate and its delayed routing
        // never run and isConnected is called on its own.
        return Robolectric.buildActivity(SplashActivity.class).get().isConnected(RuntimeEnvironment.getApplication());
    }

    @Test
    public void isConnectedOnlyWhenWifiOrMobileIsConnected() {
        assertTrue(connected(NetworkInfo.State.CONNECTED, null));
        assertTrue(connected(null, NetworkInfo.State.CONNECTED));
        // With both entries removed, or both present but DISCONNECTED, the result is false.
        assertFalse(connected(null, null));
        assertFalse(connected(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED));
    }

    private MediaPlayer player(int rawId) {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getSourceResId() == rawId) {
                return player;
            }
        }
        // Fails by naming the raw id when no collected player was created from it.
        throw new AssertionError("no player for " + rawId);
    }

    private static int imageOf(Activity activity, int viewId) {
        // Compares the resource the image's drawable was loaded from with the active or inactive
        // column of TILES.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachTileTogglesItsOwnSoundAndImageAndAllPlayTogether() {
        Activity main = Robolectric.buildActivity(MainActivity.class, routed(splashAfterDelay())).setup().get();
        for (int[] tile : TILES) {
            // Each tile starts on its inactive image, and one click switches only that tile.
            assertEquals(tile[3], imageOf(main, tile[0]));
            main.findViewById(tile[0]).performClick();
        }
        for (int[] tile : TILES) {
            assertEquals(tile[2], imageOf(main, tile[0]));
            // After one click each, all nine sounds play at once and loop.
            assertTrue(player(tile[1]).isPlaying());
            assertTrue(player(tile[1]).isLooping());
        }
        for (int[] tile : TILES) {
            main.findViewById(tile[0]).performClick();
            assertEquals(tile[3], imageOf(main, tile[0]));
            // A second click pauses the sound rather than stopping it.
            assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(tile[1])).getState());
        }
    }

    @Test
    public void leavingTheRainScreenReleasesItsPlayers() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Only one tile is clicked, yet the loop below expects a player for every tile.
        main.get().findViewById(R.id.ates).performClick();
        main.pause().stop().destroy();
        for (int[] tile : TILES) {
            // END is the state a player reaches once released, here after the activity is
            // destroyed.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(tile[1])).getState());
        }
    }
}
