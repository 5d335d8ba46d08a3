package example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evrania.sdk.config.R2Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example: the stand-in server on a free loopback port, the SDK pointed at it, then
 * GameActivity under Robolectric, the Android host here. It plays Android (it starts the
 * activities the SDK asks for) and the player (it taps through the login dialogs) until the game
 * is done.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    private static final String[] TAPS = {"rt_acct_user_terms_agree_bt", "rt_acct_guest_bt_container", "rt_acct_alert_confirm_bt"};

    @Test
    public void main() throws Exception {
        StubServer server = new StubServer(0).start();
        R2Constants.SDK_DOMAIN = server.url();
        R2Constants.PAY_DOMAIN = server.url();
        System.out.println("stand-in server on " + server.url());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        int tapped = 0;
        long end = System.currentTimeMillis() + 60000;
        while (!game.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (tapped < TAPS.length && dialog != null && dialog.isShowing()) {
                View view = dialog.findViewById(game.getResources().getIdentifier(TAPS[tapped], "id", game.getPackageName()));
                if (view != null && view.isShown()) {
                    System.out.println("player taps " + TAPS[tapped++]);
                    view.performClick();
                }
            }
            Thread.sleep(20);
        }
        server.stop();
        if (!game.done) {
            throw new AssertionError("the game did not finish");
        }
    }
}
