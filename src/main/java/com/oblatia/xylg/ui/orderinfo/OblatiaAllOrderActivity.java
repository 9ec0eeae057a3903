/*
 * Shows the goods in the current order and any gifts that come with it. Both lists are read from
 * static GoodsListHolder fields, which must be filled before this screen opens. Tapping a gift
 * opens the goods detail screen with the gift's id and an "isgift" flag.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.GiftAdapter;
import com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.view.MyListView;
import com.oblatia.xylg.utils.GoodsListHolder;

public class OblatiaAllOrderActivity extends OblatiaBaseActivity{
    private OblatiaAllOrderAdaper mAllOrderAdapter;
    private MyListView mListView,giftListView;
    private GiftAdapter giftAdapter;
    private TextView youhuiInfoTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_allorder);
        initView();
    }

    private void initView() {
        // The adapter is given GoodsListHolder.sList itself, so it shows that shared list as it
        // stands.
        mAllOrderAdapter = new OblatiaAllOrderAdaper(this,GoodsListHolder.sList);
        mListView = (MyListView) findViewById(R.id.allOrder);
        mListView.setAdapter(mAllOrderAdapter);
        youhuiInfoTextView = (TextView) findViewById(R.id.youhui_info_textview);
        // The text above the gift list is hidden when there are no gifts; this check runs only
        // once, in onCreate.
        if(GoodsListHolder.giftList.size() == 0){
            youhuiInfoTextView.setVisibility(View.GONE);
        }
        // mBackButton is the inherited back button field, assigned here with this layout's own
        // view id.
        mBackButton = (ImageButton) findViewById(R.id.allOrderBack);
        giftAdapter = new GiftAdapter(this,GoodsListHolder.giftList);
        giftListView = (MyListView) findViewById(R.id.gift_list);
        giftListView.setAdapter(giftAdapter);
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent i =new Intent(getApplicationContext(),OblatiaGoodsDetialActivity.class);
                Bundle b = new Bundle();
                // The tap position is used as an index into giftList, the same list that was
                // handed to giftAdapter.
                b.putString("id", GoodsListHolder.giftList.get(position).giftGoodsid);
                // Only gift taps set "isgift" to true; row taps in OblatiaAllOrderAdaper send just
                // the "id".
                b.putBoolean("isgift", true);
                i.putExtras(b);
                startActivity(i);
            }
        });
    }

}
