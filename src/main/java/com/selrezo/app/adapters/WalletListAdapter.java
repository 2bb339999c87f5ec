/*
 * Binds PaymentMethod items to rows showing a wallet icon loaded by Glide and the wallet's name,
 * and passes a row tap to an optional listener. setItems swaps in a whole list and redraws every
 * row. The listener field is read when a click fires, so it can be set after rows are bound.
 */
package com.selrezo.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrezo.app.R;
import com.selrezo.app.models.PaymentMethod;

import java.util.List;

/**
 * The wallet lists of the checkout screen: one row per wallet, showing its icon and description.
 * A tap on a row hands its payment method to the listener.
 */
public class WalletListAdapter extends RecyclerView.Adapter<WalletListAdapter.WalletViewHolder> {

    public interface OnWalletSelectedListener {
        void onWalletSelected(PaymentMethod paymentMethod);
    }

    private List<PaymentMethod> items;
    private OnWalletSelectedListener onWalletSelectedListener;

    public WalletListAdapter(List<PaymentMethod> items) {
        this.items = items;
    }

    public void setItems(List<PaymentMethod> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnWalletSelectedListener(OnWalletSelectedListener onWalletSelectedListener) {
        this.onWalletSelectedListener = onWalletSelectedListener;
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_list_item, parent, false);
        return new WalletViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WalletViewHolder holder, int position) {
        final PaymentMethod paymentMethod = items.get(position);
        holder.walletName.setText(paymentMethod.getDescription());
        // A wallet with no known icon has an empty url and shows no image.
        if (paymentMethod.getIconUrl() != null && !paymentMethod.getIconUrl().isEmpty()) {
            // Glide ties the load to the target view, so a later load into the same recycled view
            // replaces this one.
            Glide.with(holder.itemView.getContext()).load(paymentMethod.getIconUrl()).into(holder.walletIcon);
        } else {
            // A recycled row may still have a load running or the previous wallet's image.
            // Clearing the request and the drawable keeps either from showing on this wallet. A
            // null url takes this path too.
            Glide.with(holder.itemView.getContext()).clear(holder.walletIcon);
            holder.walletIcon.setImageDrawable(null);
        }
        // Set again on each bind, so a recycled row reports the wallet it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap is ignored.
                if (onWalletSelectedListener != null) {
                    onWalletSelectedListener.onWalletSelected(paymentMethod);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class WalletViewHolder extends RecyclerView.ViewHolder {
        final ImageView walletIcon;
        final TextView walletName;

        WalletViewHolder(View itemView) {
            super(itemView);
            walletIcon = itemView.findViewById(R.id.wallet_icon);
            walletName = itemView.findViewById(R.id.wallet_name);
        }
    }
}
