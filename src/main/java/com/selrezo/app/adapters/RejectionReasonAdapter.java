/*
 * Lists rejection reasons as checkboxes and records which reasons are checked in a set that
 * outlives view recycling. Each holder's checkbox listener adds its bound reason to the set or
 * removes it, and onBindViewHolder restores each box from that set. Checking or unchecking the
 * reason whose identifier is OTHERS shows or hides an optional text field supplied through
 * setOthersInput. Every holder created is also collected in a list that callers can read.
 */
package com.selrezo.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.models.RMCustomerRejectionReason;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RejectionReasonAdapter extends RecyclerView.Adapter<RejectionReasonAdapter.ReasonViewHolder> {
    private EditText othersInput;
    private List<RMCustomerRejectionReason> reasons;
    /**
     * Each ReasonViewHolder adds itself here when it is constructed, so the list grows with every
     * holder the RecyclerView creates and is never trimmed by this adapter.
     */
    private List<ReasonViewHolder> holders = new ArrayList<>();
    /**
     * Membership depends on the equals and hashCode of RMCustomerRejectionReason, so the same
     * reason object, or an equal one, is needed to stay checked after a rebind.
     */
    private Set<RMCustomerRejectionReason> checkedReasons = new HashSet<>();

    public RejectionReasonAdapter(List<RMCustomerRejectionReason> rmCustomerRejectionReasons) {
        setReasons(rmCustomerRejectionReasons);
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    public List<ReasonViewHolder> getHolders() {
        return holders;
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rejection_reason_check, parent, false);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReasonViewHolder holder, int position) {
        RMCustomerRejectionReason reason = reasons.get(position);
        // The reason is bound before setChecked. If setChecked changes the box and fires the
        // listener, the listener then updates the set for the new reason. Since the value passed
        // equals that reason's membership, the set is left unchanged, and only the OTHERS input
        // visibility follows it.
        holder.bindReason(reason);
        holder.checkBox.setText(reason.getDisplayName());
        holder.checkBox.setChecked(checkedReasons.contains(reason));
    }

    public void setOthersInput(EditText othersInput) {
        this.othersInput = othersInput;
    }

    /**
     * A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
     */
    public void setReasons(List<RMCustomerRejectionReason> reasons) {
        if (reasons == null) {
            this.reasons = new ArrayList<>();
        } else this.reasons = reasons;
        notifyDataSetChanged();
    }

    public class ReasonViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        RMCustomerRejectionReason reason;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            // Attached once per holder, it reads whichever reason was bound last. onBindViewHolder
            // restores the checked state recorded for the reason, so it stays with the reason.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) checkedReasons.add(reason);
                    else checkedReasons.remove(reason);

                    // The identifier is compared ignoring case. If setOthersInput was never
                    // called, the OTHERS box still records its state but nothing is shown or
                    // hidden.
                    if (reason.getIdentifier().equalsIgnoreCase("OTHERS")) {
                        if (othersInput != null)
                            othersInput.setVisibility(b ? View.VISIBLE : View.GONE);
                    }
                }
            });
            holders.add(this);
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        private void bindReason(RMCustomerRejectionReason reason) {
            this.reason = reason;
        }

        public RMCustomerRejectionReason getReason() {
            return reason;
        }
    }
}
