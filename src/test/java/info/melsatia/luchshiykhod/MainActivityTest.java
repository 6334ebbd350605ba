/*
 * Checks the window setup that MainActivity makes on launch and on regaining focus. The LKHAds
 * plugin must be registered on the bridge, and the layout must draw behind system bars that are
 * coloured black. The status bar must be hidden, and a swipe must bring it back only transiently.
 */
package info.melsatia.luchshiykhod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import com.getcapacitor.PluginHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPhoneWindow;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idles the main looper first so that inset changes requested through the insets controller
     * apply before the root insets are read.
     */
    private static boolean statusBarVisible(Window window) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return window.getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.statusBars());
    }

    @Test
    public void startBuildsBridgeWithPluginEdgeToEdgeAndHidesStatusBar() {
        MainActivity activity = Host.start().get();
        Window window = activity.getWindow();
        PluginHandle ads = activity.getBridge().getPlugin("LKHAds");
        assertNotNull(ads);
        // Printed only as a log of the loaded URL and the plugin instance; nothing is asserted on
        // it.
        System.out.println("Started " + shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl()
            + " with plugin LKHAds: " + ads.getInstance());
        assertFalse(((ShadowPhoneWindow) Shadow.extract(window)).getDecorFitsSystemWindows());
        assertEquals(Color.BLACK, window.getStatusBarColor());
        assertEquals(Color.BLACK, window.getNavigationBarColor());
        assertFalse(statusBarVisible(window));
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
            window.getInsetsController().getSystemBarsBehavior());
    }

    @Test
    public void focusHidesStatusBarAgain() {
        MainActivity activity = Host.start().get();
        Window window = activity.getWindow();
        window.getInsetsController().show(WindowInsets.Type.statusBars());
        assertTrue(statusBarVisible(window));
        // A launch through Host.start never delivers focus, so the test calls the callback itself.
        activity.onWindowFocusChanged(true);
        assertFalse(statusBarVisible(window));
    }
}
