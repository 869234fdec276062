/*
 * Feeds a RecyclerView from a list of coupon code strings. It has one view type: every row is
 * inflated from row_applied_coupon and bound by setting its text to the code at that position.
 */
package com.dorterix.institute.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterix.institute.R;

import java.util.ArrayList;

/**
 * Lists the coupon codes already applied, one code per row. The list is the caller's own, so the
 * caller refills it and then notifies this adapter.
 */
public final class AppliedCouponAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself, not a copy, so getItemCount always reflects its current size.
     */
    final ArrayList<String> coupons;

    public AppliedCouponAdapter(ArrayList<String> coupons, Activity activity) {
        this.coupons = coupons;
    }

    @Override
    public final int getItemCount() {
        return coupons.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_applied_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder makes no other holder type; a recycled row just
     * gets new text.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CouponViewHolder) holder).couponView.setText(coupons.get(position));
    }

    /**
     * Static nested, so it keeps no reference to the adapter; it finds the code's TextView once
     * per row.
     */
    static final class CouponViewHolder extends RecyclerView.ViewHolder {
        final TextView couponView;

        CouponViewHolder(View itemView) {
            super(itemView);
            couponView = (TextView) itemView.findViewById(R.id.coupon_tv);
        }
    }
}
