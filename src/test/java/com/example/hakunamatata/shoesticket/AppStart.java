/*
 * Boots the app in Robolectric against a local ShoeStoreApiServer and prints the launcher screen's
 * view tree. The server starts first and its base URL is committed to the settings preferences.
 * Only then is the launcher activity built, so anything reading that setting while the activity
 * starts finds the address.
 */
package com.example.hakunamatata.shoesticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hakunamatata.shoesticket.preferences.SettingsPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shoestoreapi.ShoeStoreApiServer;

/**
 * Starts the app under Robolectric (README): mvn -q test -Dtest=AppStart [-Dport=N]
 * The shoe store API stand-in runs on a loopback port and the app's server setting points at it;
 * then the manifest's launcher activity opens and what its screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Without -Dport the value passed to the server is 0.
        ShoeStoreApiServer server = new ShoeStoreApiServer(Integer.getInteger("port", 0)).start();
        Context context = RuntimeEnvironment.getApplication();
        // commit finishes the write before returning, so the setting is in place before the
        // activity is built.
        context.getSharedPreferences(SettingsPreference.PREF_SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(SettingsPreference.KEY_IP_ADDRESS, server.getBaseUrl()).commit();
        System.out.println("API server: " + SettingsPreference.getIPAddress(context));
        // The manifest decides which activity opens: the class named in the launch intent is
        // loaded by name, and asSubclass checks that it is an Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        // android.R.id.content is the container that holds the activity's own layout.
        print(activity.findViewById(android.R.id.content), "  ");
        server.stop();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids are printed by resource entry name, for example #toolbar; views without an id print
        // none.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
