/*
 * Builds the DydSdkExtension, creates a context, hands it this activity and this listener, then
 * calls init and login. Each status event is printed and, by its level, drives the next step: a
 * login success sends a user update, a trace and a pay; a pay success or failure shows the FAQs,
 * logs out and sets done.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.util.Arrays;

import net.briteno.ane.dydsdk.DydSdkEventStatus;
import net.briteno.ane.dydsdk.DydSdkExtension;

/**
 * A game's activity doing the AIR runtime's part: it loads the extension, creates its context,
 * hands it this activity, calls the functions by name with the arguments ActionScript passes, and
 * prints each event the extension dispatches.
 */
public class GameActivity extends Activity implements FREContext.StatusEventListener {

    /**
     * ExampleMain's loop polls this to stop, and it is set only after a pay result.
     */
    public volatile boolean done;
    private FREContext context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FREExtension extension = new DydSdkExtension();
        extension.initialize();
        context = extension.createContext("");
        // Both are set before the first call, because FREContext.getActivity throws when no
        // activity was handed over, and events without a listener are only stored.
        context.setActivity(this);
        context.setStatusEventListener(this);
        call("init", 1, "Hero", "sandbox");
        call("login", "KR");
    }

    @Override
    public void onStatusEvent(String code, String level) {
        System.out.println("  event " + level + ": " + code);
        // The status constants are compared with level, the second argument, not with code.
        if (DydSdkEventStatus.LOGIN_SUCCESS.equals(level)) {
            call("userUpdate", "login", "role-1", "1", "Hero", "1", "", "1");
            call("trace", "af_tutorial_completion", "step", "1");
            call("pay", "gem_100", "trans-1", "0.99", "role-1", "order-1", "", "google");
        } else if (DydSdkEventStatus.PAY_SUCCESS.equals(level) || DydSdkEventStatus.PAY_FAIL.equals(level)) {
            call("common", "showFAQs", "");
            call("logout");
            done = true;
        }
    }

    private void call(String name, Object... args) {
        System.out.println("call " + name + Arrays.toString(args));
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            // Only Integer and String arguments are expected; any other type fails this String
            // cast with ClassCastException.
            objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
        }
        // A function name missing from the map gives null here and then a NullPointerException.
        context.getFunctions().get(name).call(context, objects);
    }
}
