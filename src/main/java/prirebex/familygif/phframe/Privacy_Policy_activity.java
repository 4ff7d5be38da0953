package prirebex.familygif.phframe;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's privacy policy text, opened from the ad screens' privacy link.
 */
public class Privacy_Policy_activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the policy text, the same as R.string.privacy_policy.
        setContentView(R.layout.activity_privacy_policy);
    }
}
