/*
 * Tests CustomerActivity as reached through the real checkout flow, including orders sent to a
 * ShoeStoreApiServer. placeOrder puts the server address and an employee id into the preferences,
 * types the name, presses the send button, and pumps the main looper until a SweetAlertDialog
 * appears. The tests then read what the server recorded. Any server started is stopped in @After.
 */
package com.example.hakunamatata.shoesticket;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.example.hakunamatata.shoesticket.activity.CartCheckOutActivity;
import com.example.hakunamatata.shoesticket.activity.CustomerActivity;
import com.example.hakunamatata.shoesticket.activity.OrderListActivity;
import com.example.hakunamatata.shoesticket.model.AddToCartHandler;
import com.example.hakunamatata.shoesticket.preferences.DataPreference;
import com.example.hakunamatata.shoesticket.preferences.SettingsPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import shoestoreapi.ShoeStoreApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer screen, reached from the cart checkout, and placing orders with the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    /**
     * Null unless placeOrder ran, which is why stopServer checks it.
     */
    private ShoeStoreApiServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static DataPreference preferences() {
        return DataPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores the cart and opens the customer screen with "Send order", as a person would. */
    private static CustomerActivity openCustomerScreen(boolean selected) {
        // Passing selected through lets a test store items marked as not selected.
        CartCheckOutTest.storeCart(selected, "11", "12");
        CartCheckOutActivity cart = Robolectric.buildActivity(CartCheckOutActivity.class).setup().get();
        cart.findViewById(R.id.btn_send_order).performClick();
        // The intent started by the click is reused, so the customer screen gets the same Bundle
        // of items.
        return Robolectric.buildActivity(CustomerActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
    }

    private CustomerActivity placeOrder(boolean selected, String name) throws Exception {
        // The server is created with port 0, and its getBaseUrl is what the app is pointed at.
        server = new ShoeStoreApiServer(0).start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(SettingsPreference.PREF_SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(SettingsPreference.KEY_IP_ADDRESS, server.getBaseUrl()).commit();
        // E7 is the employee id the order and notification assertions expect back.
        preferences().edit().putString(DataPreference.KEY_EMPID, "E7").apply();
        CustomerActivity activity = openCustomerScreen(selected);
        ((EditText) activity.findViewById(R.id.et_custname)).setText(name);
        activity.findViewById(R.id.btnSearchShoe).performClick();
        // Returns once any SweetAlertDialog is the latest dialog, whether success or error.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return activity;
    }

    /** Volley answers on the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds. Each round runs the main looper's tasks
        // so the responses queued there are delivered.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void savedNameIsFilledInAndAnEmptyNameSendsNothing() {
        CustomerActivity empty = openCustomerScreen(true);
        empty.findViewById(R.id.btnSearchShoe).performClick();
        // An empty name only shows a toast: no dialog opens and no name is saved, so the "none"
        // default comes back.
        assertEquals("Enter customer name", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("none", preferences().getString(DataPreference.KEY_CUSTOMER_NAME, "none"));

        preferences().edit().putString(DataPreference.KEY_CUSTOMER_NAME, "Bob").apply();
        CustomerActivity saved = openCustomerScreen(true);
        // A saved customer name is copied into the name field when the screen opens.
        assertEquals("Bob", ((EditText) saved.findViewById(R.id.et_custname)).getText().toString());
    }

    @Test
    public void placedOrderClearsCartNotifiesEachTicketAndConfirmReturnsToMainPage() throws Exception {
        CustomerActivity activity = placeOrder(true, " Ann ");
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlerType());
        // One order is sent per cart item, so two items give two orders, and the second carries
        // shoe 12 and its store number S12.
        assertEquals(2, server.orders.size());
        assertEquals("{\"CustomerName\":\" Ann \",\"EmployeeID\":\"E7\",\"ShoeID\":\"12\",\"Prod_storenumber\":\"S12\"}",
                server.orders.get(1).toString());
        // The name is sent exactly as typed, spaces included, but is saved trimmed.
        assertEquals("Ann", preferences().getString(DataPreference.KEY_CUSTOMER_NAME, ""));
        // A successful order empties the stored cart.
        assertEquals(0, AddToCartHandler.getCart(activity).getCartItemCount());
        // Notifications are awaited separately from the dialog; one is sent per ticket, numbered 1
        // and 2 here, each with the employee id.
        waitFor(() -> server.notifications.size() == 2);
        assertEquals("E7", server.notifications.get(0).get("EmployeeID"));
        assertEquals("[1, 2]", "[" + server.notifications.get(0).get("TicketID") + ", "
                + server.notifications.get(1).get("TicketID") + "]");

        // Confirming the dialog starts the main page and finishes the customer screen.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedOrderShowsErrorAndKeepsCart() throws Exception {
        CustomerActivity activity = placeOrder(false, "Ann");
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlerType());
        assertEquals("Order has not been placed", dialog.getTitleText());
        // With the items stored as not selected, no order is recorded, the error dialog shows and
        // the cart keeps both items.
        assertEquals(0, server.orders.size());
        assertEquals(2, AddToCartHandler.getCart(activity).getCartItemCount());
    }

    /** The drawable of the menu's first item, the user type's icon. */
    private static int userTypeIcon(CustomerActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId();
    }

    @Test
    public void menuFollowsUserTypeAndLeadsToMainPage() {
        // A stored StoreMan type must show the store-man icon.
        preferences().edit().putString(DataPreference.KEY_EMPTYPE, "StoreMan").apply();
        CustomerActivity activity = openCustomerScreen(true);
        assertEquals(R.drawable.ic_store_man, userTypeIcon(activity));

        shadowOf(activity).clickMenuItem(R.id.action_change_user_type);
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), change.getComponent().getClassName());
        // Building the started intent shows the user-type dialog, which proves the change item
        // passes IsChangeUserType.
        Robolectric.buildActivity(OrderListActivity.class, change).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 selects the second type, SalesPerson.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("SalesPerson", preferences().getString(DataPreference.KEY_EMPTYPE, ""));
        // A newly opened customer screen takes its icon from the newly saved type.
        assertEquals(R.drawable.ic_sales_person, userTypeIcon(openCustomerScreen(true)));

        shadowOf(activity).clickMenuItem(R.id.item_cancel);
        Intent cancel = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), cancel.getComponent().getClassName());
        // Cancel also opens the main page, but without the extra, so no type dialog appears.
        assertFalse(cancel.hasExtra("IsChangeUserType"));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The home button finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkReceiverTellsWhenTheConnectionIsLost() {
        CustomerActivity activity = openCustomerScreen(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's default network is connected, so the first broadcast shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the receiver's null check shows the toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
