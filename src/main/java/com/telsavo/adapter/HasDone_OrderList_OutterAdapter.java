/*
 * Fills each finished-order row with the order number, buyer, address and date, and gives the row
 * a click listener that starts HasDone_OrderInfoActivity for that order.
 */
package com.telsavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telsavo.R;
import com.telsavo.activity.HasDone_OrderInfoActivity;
import com.telsavo.entity.HasDoneOrderBean;

import java.util.List;

/**
 * 已完成订单列表，点一行打开该订单的详情
 */
public class HasDone_OrderList_OutterAdapter extends BeanListAdapter<HasDoneOrderBean> {

    public HasDone_OrderList_OutterAdapter(Context context, List<HasDoneOrderBean> list) {
        super(context, list, R.layout.hasdone_item);
    }

    @Override
    protected void bind(View view, final HasDoneOrderBean item, int position) {
        setText(view, R.id.TV_done_dno, item.getDno());
        setText(view, R.id.TV_done_name, item.getBuyername());
        setText(view, R.id.TV_done_address, item.getBuyeraddress());
        setText(view, R.id.TV_done_date, item.getPostdate());
        // The listener is replaced on every bind, so a recycled row opens the order it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HasDone_OrderInfoActivity.class);
                // The order's id travels under the extra key "uid".
                intent.putExtra("uid", item.getId());
                context.startActivity(intent);
            }
        });
    }
}
