/*
 * Launcher screen that passes the user on to the ad screens and closes when told to. A tap on the
 * start text opens AdViewInterstitialActivity, and Back opens AdViewExitActivity instead of
 * leaving. A receiver for the ACTION_CLOSE broadcast finishes the screen; it is registered in
 * onCreate and removed in onDestroy. AdData holds one promoted app's name, package and icon. It
 * also holds two static lists that outlive any single screen, one read by the exit screen and one
 * by the interstitial screen.
 */
package prirebex.familygif.phframe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Launcher screen. A tap opens the interstitial ad screen, Back opens the exit screen, and the
 * exit screen's Yes (an ACTION_CLOSE broadcast) finishes it, so the whole app closes.
 */
public class TapToStartActivity extends Activity {

    /**
     * Finishes this screen on any intent the filter lets through, whatever extras it carries.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_to_start);

        findViewById(R.id.txt_tap_to_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TapToStartActivity.this, AdViewInterstitialActivity.class));
            }
        });

        IntentFilter filter = new IntentFilter("ACTION_CLOSE");
        // Android 14 and later want run-time receivers marked; ACTION_CLOSE comes from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    /**
     * Does not call super, so Back never finishes this screen by itself; it only stacks the exit
     * screen on top.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, AdViewExitActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * An app promoted on the ad screens, and the two lists of them that those screens share.
     */
    public static class AdData {
        /**
         * Static, so both lists live as long as the process and are shared by every screen
         * instance. The getters hand out the live list itself, and the setters replace the whole
         * list instead of filling the old one.
         */
        private static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();
        private static ArrayList<AdData> arrAdDataInterstitial = new ArrayList<AdData>();

        private String app_name;
        private String package_name;
        private String app_icon;

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }

        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        public static void setArrAdDataInterstitial(ArrayList<AdData> arrAdDataInterstitial) {
            AdData.arrAdDataInterstitial = arrAdDataInterstitial;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
