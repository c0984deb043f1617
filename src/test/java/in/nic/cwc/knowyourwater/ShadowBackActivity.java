package in.nic.cwc.knowyourwater;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's Activity shadow only finishes on Back; this one runs Android's own
 * Activity.onBackPressed, which first pops the fragment back stack, as on a phone.
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {

    @Implementation
    protected void onBackPressed() {
        // The @Direct reflector call reaches the framework's own Activity.onBackPressed rather
        // than this shadow, so the override does not call itself again.
        reflector(ActivityBack.class, realActivity).onBackPressed();
    }

    @ForType(Activity.class)
    interface ActivityBack {
        @Direct
        void onBackPressed();
    }
}
