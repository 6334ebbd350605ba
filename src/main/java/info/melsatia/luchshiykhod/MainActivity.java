/*
 * Hosts the Capacitor web view, registers the ads plugin and keeps the window edge-to-edge with
 * black system bars and a hidden status bar, hiding it again whenever the window regains focus.
 */
package info.melsatia.luchshiykhod;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

import com.getcapacitor.BridgeActivity;
import com.melsatia.yandexads.LKHAdsPlugin;

public class MainActivity extends BridgeActivity {

    /**
     * On API 30 and above, hides the status bar through WindowInsetsController and lets a swipe
     * show it briefly; older versions use the fullscreen window flag plus immersive-sticky system
     * UI flags. Any exception leaves the bars as they are.
     */
    private void hideStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = getWindow().getInsetsController();
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars());
                    controller.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    );
                }
            } else {
                getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                );
            }
        } catch (Exception ignored) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, where BridgeActivity builds the bridge, so the plugin
        // is part of it.
        registerPlugin(LKHAdsPlugin.class);
        super.onCreate(savedInstanceState);

        // Lets the content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        try {
            getWindow().setStatusBarColor(android.graphics.Color.BLACK);
            getWindow().setNavigationBarColor(android.graphics.Color.BLACK);
        } catch (Exception ignored) {}

        hideStatusBar();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time focus returns, so the status bar is hidden again after another
        // window has held focus.
        if (hasFocus) {
            hideStatusBar();
        }
    }
}
