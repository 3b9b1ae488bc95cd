/*
 * Shows the shoes in the cart as RecyclerView rows, each with name, style code, stock, color code
 * and size, plus a delete icon. A tap on the icon goes to the listener passed to the constructor,
 * with the item's ID and its current adapter position. deleteCartItem loads the stored cart
 * through AddToCartHandler, drops the entry under that ID and saves the cart back. It then removes
 * the row at that position and tells the view. The constructor keeps the caller's list by
 * reference, so the caller and the adapter share one list.
 */
package com.example.hakunamatata.shoesticket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakunamatata.shoesticket.R;
import com.example.hakunamatata.shoesticket.activity.CartCheckOutActivity;
import com.example.hakunamatata.shoesticket.model.AddToCartHandler;
import com.example.hakunamatata.shoesticket.model.CartItemMap;
import com.example.hakunamatata.shoesticket.model.SearchShoeData;

import java.util.ArrayList;

public class CartCheckoutAdater extends RecyclerView.Adapter<CartCheckoutAdater.MyViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private ArrayList<SearchShoeData> arrSearchShoeData = new ArrayList<>();
    /**
     * May be null, and taps on delete are then ignored.
     */
    OnItemDeleteClickListener mItemClickListener;

    /**
     * Holds the row's views, looked up once when the row layout is inflated, so later binds reuse
     * them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtShoeName, txtStyleName, txtQuantity, txtColor, txtSize;
        ImageView btnImgDelete;

        MyViewHolder(View view) {
            super(view);

            txtShoeName = view.findViewById(R.id.tv_shoename);
            txtQuantity = view.findViewById(R.id.tv_quantity);
            txtStyleName = view.findViewById(R.id.tv_stylename);
            txtColor = view.findViewById(R.id.tv_color);
            txtSize = view.findViewById(R.id.tv_size);
            btnImgDelete = view.findViewById(R.id.btn_img_delete);

        }
    }

    public CartCheckoutAdater(CartCheckOutActivity mContext,
                              ArrayList<SearchShoeData> searchShoeDataList, OnItemDeleteClickListener mItemClickListener) {
        this.context = mContext;
        this.arrSearchShoeData = searchShoeDataList;
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cart_checkout_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            final SearchShoeData searchShoeData = arrSearchShoeData.get(position);

            holder.txtShoeName.setText(searchShoeData.getShoeName());
            holder.txtStyleName.setText(searchShoeData.getStyleCode());
            // Html.fromHtml draws the label in bold green and the value in bold grey; the quantity
            // is added as plain text inside the markup.
            holder.txtQuantity.setText(Html.fromHtml("<font color=#38b449><b>Stock available : </b></font> <font color=#9b9a9a><b>"
                                + searchShoeData.getQuantity() + "</b></font>"));
            holder.txtColor.setText("Color code : " + searchShoeData.getColorCode());
            holder.txtSize.setText(Html.fromHtml("<font color=#38b449><b>Size : </b></font> <font color=#9b9a9a><b>"
                    + searchShoeData.getSize() + "</b></font>"));

            // A new listener is set on every bind, which replaces the one a recycled holder kept
            // from its earlier row.
            holder.btnImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        // Reads the position at tap time rather than using the bind-time position,
                        // because earlier removals can shift this row.
                        mItemClickListener.deleteCartItem(searchShoeData.getID(), holder.getAdapterPosition());
                    }
                }
            });
        } catch (Exception e) {
            // Any failure is only logged, so the row may keep values left from its recycled use.
            e.printStackTrace();
        }
    }

    /**
     * The cart entry is found by _id and the list entry by position, so the caller must pass both
     * for the same item. Example: with the list [A, B, C], deleting B at 1 removes B's key from
     * the stored cart, leaves [A, C], removes row 1, and rebinds from row 1 on, so C gets its new
     * position.
     */
    public void deleteCartItem(String _id, int position) {
        try {
            CartItemMap cartItemMap = AddToCartHandler.getCart(context);
            // Removing a key that is not in the cart changes nothing.
            cartItemMap.getArrCartItem().remove(_id);
            AddToCartHandler.save(cartItemMap, context);
            arrSearchShoeData.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows after the removed one so their click handlers read the shifted
            // positions.
            notifyItemRangeChanged(position, arrSearchShoeData.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrSearchShoeData.size();
    }

    /**
     * Implemented by the host screen, which decides how a delete tap is handled.
     */
    public interface OnItemDeleteClickListener {
        void deleteCartItem(String id, int position);
    }
}
