/*
 * Shows a list of bank cards to choose from and offers a way to add a new card. The list holds
 * five sample entries built by initData. Tapping an entry stores its index in the static markFlag,
 * shows the check mark on that row, writes the entry's text into CashActivity.mCard and closes the
 * screen. CashActivity reads mCard again in onResume, so the choice appears there when the user
 * comes back. The new-card option opens SelectCardTypeActivity instead.
 */
package com.telsavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.R;

import java.util.ArrayList;
import java.util.List;

public class AddBankCardActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView IV_back_;
    private TextView TV_cancel_;
    private ListView LV_bankcard_;
    private TextView TV_use_newcard;
    /**
     * Static, so the last chosen index outlives this activity. The next time the list opens, the
     * adapter marks that row again.
     */
    public static int markFlag = 0;
    /**
     * Backs the adapter. Row positions map directly to indexes in this list.
     */
    public List<String> cardList = new ArrayList<>();

    private MyAdapter myAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bankcard_act);
        initView();
    }
    private void initView() {
        IV_back_ = (ImageView) findViewById(R.id. IV_back_);
        TV_cancel_ = (TextView) findViewById(R.id.TV_cancel_);
        LV_bankcard_ = (ListView) findViewById(R.id.LV_bankcard_);
        TV_use_newcard = (TextView) findViewById(R.id.TV_use_newcard);
        IV_back_.setOnClickListener(this);
        TV_cancel_.setOnClickListener(this);
        TV_use_newcard.setOnClickListener(this);
        initData();
        myAdapter = new MyAdapter();
        // With a null divider, no separator lines are drawn between the rows.
        LV_bankcard_.setDivider(null);
        LV_bankcard_.setAdapter(myAdapter);
        LV_bankcard_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                markFlag = position;
                // getChildAt indexes the rows currently on screen, so this loop lines up with
                // adapter positions only while the list is scrolled to the top.
                int count = parent.getCount();
                for (int i = 0; i < count; i++) {
                    View childView = parent.getChildAt(i);
                    if (i == markFlag) {
                        childView.findViewById(R.id.IV_mark_item).setVisibility(View.VISIBLE);
                    } else {
                        childView.findViewById(R.id.IV_mark_item).setVisibility(View.INVISIBLE);
                    }
                }

                ImageView mark = (ImageView) view.findViewById(R.id.IV_mark_item);
                mark.setVisibility(View.VISIBLE);

                // This hands the chosen card to CashActivity through its static field. finish()
                // then returns there, and CashActivity's onResume shows the new value.
                CashActivity.mCard = cardList.get(position);

                finish();
            }
        });
    }
    private void initData() {
        // Builds five sample entries that differ only in their last digit. For example, i = 2
        // gives the bank name followed by "（4582)".
        for (int i = 0; i < 5; i++) {
            cardList.add("工商银行（458" + i+ ")");
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.IV_back_:
            case R.id.TV_cancel_:
                finish();
                break;
            case R.id.TV_use_newcard:
                Intent intent = new Intent(this,SelectCardTypeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The row count comes straight from cardList. Each row shows the list entry and a check mark
     * only where the position equals markFlag.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cardList.size();
        }
        @Override
        public Object getItem(int i) {
            return cardList.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call and ignores the recycled view, so the mark
            // visibility is always set from scratch.
            View itemView = View.inflate(getApplicationContext(), R.layout.select_bankcard_item, null);
            TextView bankcard = (TextView) itemView.findViewById(R.id.TV_bankcard_item);
            ImageView mark = (ImageView) itemView.findViewById(R.id.IV_mark_item);
            // Hidden first, then shown only for markFlag. This way no row keeps a check mark from
            // an earlier state.
            mark.setVisibility(View.INVISIBLE);
            if (i == markFlag) {
                mark.setVisibility(View.VISIBLE);
            }
            bankcard.setText(cardList.get(i));
            return itemView;
        }
    }
}
