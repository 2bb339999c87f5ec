/*
 * Binds a list of PaymentMethod items to rows of bank names and passes a row tap to an optional
 * listener. setItems swaps in a whole list and redraws every row. Each click reads the listener
 * field when it fires, so the listener can be set or replaced after rows are bound.
 */
package com.selrezo.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.models.PaymentMethod;

import java.util.List;

/**
 * The net banking list of the checkout screen: one row per bank, showing its description. A tap
 * on a row hands its payment method to the listener.
 */
public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {

    public interface OnBankSelectedListener {
        void onBankSelected(PaymentMethod paymentMethod);
    }

    /**
     * Held as given, not copied; getItems returns this same list.
     */
    private List<PaymentMethod> items;
    private OnBankSelectedListener onBankSelectedListener;

    public BankListAdapter(List<PaymentMethod> items) {
        this.items = items;
    }

    public List<PaymentMethod> getItems() {
        return items;
    }

    public void setItems(List<PaymentMethod> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnBankSelectedListener(OnBankSelectedListener onBankSelectedListener) {
        this.onBankSelectedListener = onBankSelectedListener;
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_list_item, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        // Final, so the click listener captures the item bound at this position. A recycled row
        // gets a new listener on each bind.
        final PaymentMethod paymentMethod = items.get(position);
        holder.bankName.setText(paymentMethod.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (onBankSelectedListener != null) {
                    onBankSelectedListener.onBankSelected(paymentMethod);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BankViewHolder extends RecyclerView.ViewHolder {
        final TextView bankName;

        BankViewHolder(View itemView) {
            super(itemView);
            bankName = itemView.findViewById(R.id.bank_name);
        }
    }
}
