/*
 * Fills each accepted-order row with the buyer's name, address and phone, and a combined date and
 * time.
 */
package com.telsavo.adapter;

import android.content.Context;
import android.view.View;

import com.telsavo.R;
import com.telsavo.entity.HasAcceptOrderBean;

import java.util.List;

/**
 * 已接单列表
 */
public class HasAcceptOrderAdapter extends BeanListAdapter<HasAcceptOrderBean> {

    public HasAcceptOrderAdapter(Context context, List<HasAcceptOrderBean> list) {
        super(context, list, R.layout.hasaccept_item);
    }

    @Override
    protected void bind(View view, HasAcceptOrderBean item, int position) {
        setText(view, R.id.TV_accept_name, item.getBuyername());
        setText(view, R.id.TV_accept_address, item.getBuyeraddress());
        setText(view, R.id.TV_accept_phone, item.getBuyerphone());
        // Date and time share one view, joined by a space: postdate "A" and sendtime "B" show as
        // "A B".
        setText(view, R.id.TV_accept_time, item.getPostdate() + " " + item.getSendtime());
    }
}
