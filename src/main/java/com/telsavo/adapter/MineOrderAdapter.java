/*
 * Fills each open-order row with the buyer's name, address, phone and send time, then ticks the
 * row's checkbox when MissionFragment.checkedList contains the row's position. The tick is set on
 * every bind, so a recycled row never keeps another row's tick. Because the lookup uses positions,
 * ticks follow row positions, not orders.
 */
package com.telsavo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.telsavo.R;
import com.telsavo.entity.qiangdanBean;
import com.telsavo.fragment.MissionFragment;

import java.util.List;

/**
 * 待抢订单列表，选中的行由MissionFragment.checkedList记录
 */
public class MineOrderAdapter extends BeanListAdapter<qiangdanBean> {

    public MineOrderAdapter(Context context, List<qiangdanBean> list) {
        super(context, list, R.layout.mission_order_item);
    }

    @Override
    protected void bind(View view, qiangdanBean item, int position) {
        setText(view, R.id.TV_order_name, item.getBuyername());
        setText(view, R.id.TV_order_address, item.getBuyeraddress());
        setText(view, R.id.TV_order_phone, item.getBuyerphone());
        setText(view, R.id.TV_order_time, item.getSendtime());
        ((CheckBox) view.findViewById(R.id.CB_choice)).setChecked(MissionFragment.checkedList.contains(position));
    }
}
