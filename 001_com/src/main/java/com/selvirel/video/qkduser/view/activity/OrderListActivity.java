/*
 * Opens the order list screen under its route by hosting one OrderListFragment and setting the
 * title to 充值记录.
 */
package com.selvirel.video.qkduser.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.OrderListFragment;

@Route("qkan://app/order_list")
public class OrderListActivity extends SingleFragmentActivity {

    private OrderListFragment orderListFragment;

    @Override
    public Fragment createFragment() {
        // The fragment is also kept in a field so the activity holds the same instance it handed
        // to its base class.
        orderListFragment = new OrderListFragment();
        return orderListFragment;
    }

    @Override
    public void initTitle() {
        setTitleText("充值记录");
    }
}
