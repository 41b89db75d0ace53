/*
 * Fills a goods row from a HasAcceptOrderInfo and adds a prefix to the count and the cost.
 */
package com.telsavo.adapter;

import android.content.Context;
import android.view.View;

import com.telsavo.R;
import com.telsavo.entity.HasAcceptOrderInfo;

import java.util.List;

/**
 * 订单详情里的商品：名称、数量、单价
 */
public class HasAccept_OrderInfo_ListView_Adapter extends BeanListAdapter<HasAcceptOrderInfo> {

    public HasAccept_OrderInfo_ListView_Adapter(Context context, List<HasAcceptOrderInfo> list) {
        super(context, list, R.layout.goods_item);
    }

    @Override
    protected void bind(View view, HasAcceptOrderInfo item, int position) {
        setText(view, R.id.TV_goodsname, item.getGoodsname());
        // Count and cost are shown as the stored text behind a prefix: count "3" shows "x3", and
        // cost "12.5" shows "¥12.5".
        setText(view, R.id.TV_goodscount, "x" + item.getGoodscount());
        setText(view, R.id.TV_goodscost, "¥" + item.getGoodscost());
    }
}
