/*
 * Exercises the cart flow end to end under Robolectric: the launcher's cart button, the checkout
 * screen's listing, deleting and sending, and the AddToCartHandler storage underneath. storeCart
 * seeds the storage before an activity is built, because the checkout screen shows what is stored
 * when it starts. CustomerTest reuses it.
 */
package com.example.hakunamatata.shoesticket;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.hakunamatata.shoesticket.activity.CartCheckOutActivity;
import com.example.hakunamatata.shoesticket.activity.CustomerActivity;
import com.example.hakunamatata.shoesticket.activity.OrderListActivity;
import com.example.hakunamatata.shoesticket.model.AddToCartHandler;
import com.example.hakunamatata.shoesticket.model.CartItemMap;
import com.example.hakunamatata.shoesticket.model.SearchShoeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main page, the cart checkout and the cart storage, used from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckOutTest {

    /** Stores the items as the shop's search screen would: JSON shoes, keyed by ID. */
    static void storeCart(boolean selected, String... ids) {
        // Example: storeCart(true, "11") stores key 11 with ShoeName Shoe 11, StyleCode ST11,
        // Prod_storenumber S11, Quantity 4, ColorCode BLK and Size 9. The assertions below depend
        // on these values.
        CartItemMap cart = new CartItemMap();
        for (String id : ids) {
            // Parsing real JSON through the app's shared Gson checks that the field names line up
            // with the keys.
            cart.getArrCartItem().put(id, MyApplication.getGsonInstance().fromJson("{\"ID\":\"" + id
                    + "\",\"ShoeName\":\"Shoe " + id + "\",\"StyleCode\":\"ST" + id + "\",\"Quantity\":4,"
                    + "\"ColorCode\":\"BLK\",\"Size\":\"9\",\"Prod_storenumber\":\"S" + id + "\",\"selected\":" + selected + "}",
                    SearchShoeData.class));
        }
        // Saved through the app's own handler, so the screens read it as they would in use.
        AddToCartHandler.save(cart, RuntimeEnvironment.getApplication());
    }

    /**
     * Throws ClassCastException if that id is not a TextView in the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherIsTheMainPageAndLeadsToTheCart() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher must be OrderListActivity.
        assertEquals(OrderListActivity.class.getName(), launch.getComponent().getClassName());
        OrderListActivity main = Robolectric.buildActivity(OrderListActivity.class, launch).setup().get();
        main.findViewById(R.id.btn_cart).performClick();
        // Robolectric records started activities instead of running them, so the next one recorded
        // must be the checkout screen.
        assertEquals(CartCheckOutActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsTheStoredCart() {
        storeCart(true, "11", "12");
        CartCheckOutActivity activity = Robolectric.buildActivity(CartCheckOutActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_check);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows keep the order the ids were stored in, so child 1 is shoe 12.
        View row = list.getChildAt(1);
        assertEquals("Shoe 12", text(row, R.id.tv_shoename));
        assertEquals("ST12", text(row, R.id.tv_stylename));
        // The row labels prefix each stored value, so Quantity 4 shows as Stock available : 4.
        assertEquals("Stock available : 4", text(row, R.id.tv_quantity));
        assertEquals("Color code : BLK", text(row, R.id.tv_color));
        assertEquals("Size : 9", text(row, R.id.tv_size));
        // With items present, the send button is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_send_order).getVisibility());
    }

    @Test
    public void emptyCartShowsNoDataAndSendsNothing() {
        // There is no storeCart call, so the screen starts from an empty cart storage.
        CartCheckOutActivity activity = Robolectric.buildActivity(CartCheckOutActivity.class).setup().get();
        assertEquals("No Data Found", ((TextView) activity.findViewById(R.id.tv_searchresultfor)).getText().toString());
        View send = activity.findViewById(R.id.btn_send_order);
        assertEquals(View.GONE, send.getVisibility());
        // Clicking the hidden button must start nothing.
        send.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesFromListAndStorageUntilNoDataFound() {
        storeCart(true, "11", "12");
        CartCheckOutActivity activity = Robolectric.buildActivity(CartCheckOutActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_check);
        // Deleting the first row removes key 11 from storage as well as from the adapter.
        list.getChildAt(0).findViewById(R.id.btn_img_delete).performClick();
        Map<String, SearchShoeData> stored = AddToCartHandler.getCart(activity).getArrCartItem();
        assertEquals("[12]", stored.keySet().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        // Runs the main looper's pending tasks before the second click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.btn_img_delete).performClick();
        assertEquals(0, AddToCartHandler.getCart(activity).getCartItemCount());
        assertEquals("No Data Found", ((TextView) activity.findViewById(R.id.tv_searchresultfor)).getText().toString());
        // Once the last item is gone, the list itself is hidden and the empty message shows
        // instead.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sendOrderHandsTheItemsToTheCustomerScreen() {
        storeCart(true, "11", "12");
        CartCheckOutActivity activity = Robolectric.buildActivity(CartCheckOutActivity.class).setup().get();
        activity.findViewById(R.id.btn_send_order).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), intent.getComponent().getClassName());
        // The items travel as a Serializable ArrayList inside a Bundle extra, both keyed
        // selectedShoeList, in stored order.
        ArrayList<SearchShoeData> items = (ArrayList<SearchShoeData>) intent.getBundleExtra("selectedShoeList")
                .getSerializable("selectedShoeList");
        assertEquals("11", items.get(0).getID());
        assertEquals("12", items.get(1).getID());
    }

    @Test
    public void cartStorageSavesReadsCountsAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty storage reads back as an empty cart, not null.
        assertEquals(0, AddToCartHandler.getCart(context).getArrCartItem().size());
        storeCart(true, "11", "12");
        CartItemMap cart = AddToCartHandler.getCart(context);
        assertEquals(2, cart.getCartItemCount());
        SearchShoeData shoe = cart.getArrCartItem().get("12");
        assertEquals("S12", shoe.getProd_storenumber());
        assertTrue(shoe.isSelected());
        // Saving null leaves the stored cart untouched.
        AddToCartHandler.save(null, context);
        assertEquals(2, AddToCartHandler.getCart(context).getCartItemCount());
        // clear empties the storage, and getCart afterwards reports zero items.
        AddToCartHandler.clear(context);
        assertEquals(0, AddToCartHandler.getCart(context).getCartItemCount());
    }
}
