/*
 * Shows one rule per row, taken from one map per item.
 */
package com.telsavo.adapter;

import android.content.Context;
import android.view.View;

import com.telsavo.R;

import java.util.List;
import java.util.Map;

/**
 * 规则列表：条目和说明
 */
public class Regular_Adapter extends BeanListAdapter<Map<String, String>> {

    public Regular_Adapter(Context context, List<Map<String, String>> list) {
        super(context, list, R.layout.regular_item);
    }

    @Override
    protected void bind(View view, Map<String, String> item, int position) {
        // Each map must use the keys "tiaomu" and "shuoming"; a missing key makes get return null,
        // and the view then shows no text.
        setText(view, R.id.TV_tiaomu, item.get("tiaomu"));
        setText(view, R.id.TV_shuoming, item.get("shuoming"));
    }
}
