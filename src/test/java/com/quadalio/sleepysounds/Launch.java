/*
 * Drives the app in Robolectric the way a launcher would. It resolves the launcher activity from
 * the manifest and builds it, then advances the main looper 3000 ms so the splash's delayed
 * routing runs. It then builds whatever activity the splash started. Each stage is saved as a PNG,
 * and the optional tap property clicks views on the final screen before the playing sounds are
 * printed. The player hooks must be installed before any activity exists.
 */
package com.quadalio.sleepysounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as a user would: mvn -q test -Dtest=Launch [-Dtap=ID,ID] [-Doffline=true].
 * Screenshots go to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Registered first so every player the app creates afterwards is collected and has a
        // length to play.
        SleepySoundsTest.hostMediaPlayers(players);
        if (Boolean.getBoolean("offline")) {
            // Set before the splash starts, so its network check already sees no connection.
            SleepySoundsTest.goOffline();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Activity splash = start(launcher, app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name, "splash");
        // 3000 ms reaches the splash's delayed routing, the delay pinned in SleepySoundsTest; a
        // shorter wait would leave nothing started and next would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = SleepySoundsTest.routed(splash);
        Activity screen = start(next, next.getComponent().getClassName(), "screen");
        System.out.println("Started " + screen.getClass().getName());

        String tap = System.getProperty("tap", "");
        if (!tap.isEmpty()) {
            for (String name : tap.split(",")) {
                // Names are resource entry names such as ates, resolved at run time and clicked in
                // the order given, so a repeated name toggles its tile twice.
                screen.findViewById(app.getResources().getIdentifier(name.trim(), "id", app.getPackageName())).performClick();
            }
            screenshot(screen, "tapped");
            for (MediaPlayer player : players) {
                if (player.isPlaying()) {
                    // The source resource id is the raw sound the player was created from, printed
                    // by its entry name.
                    System.out.println("Playing " + app.getResources().getResourceEntryName(shadowOf(player).getSourceResId()));
                }
            }
        }
    }

    private static Activity start(Intent intent, String className, String shot) throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the window is
        // laid out before the screenshot draws it.
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
        screenshot(activity, shot);
        return activity;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw produce real pixels at the decor view's laid-out
        // size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + file.getAbsolutePath());
    }
}
