package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.qkduser.view.activity.AboutUsActivity;
import com.selvirel.video.qkduser.view.activity.AccountActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelHomeActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelPasswordActivity;
import com.selvirel.video.qkduser.view.activity.BindAlipayActivity;
import com.selvirel.video.qkduser.view.activity.BindMobileActivity;
import com.selvirel.video.qkduser.view.activity.BindWechatActivity;
import com.selvirel.video.qkduser.view.activity.CollectOrHistoryActivity;
import com.selvirel.video.qkduser.view.activity.GrievanceActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.OrderListActivity;
import com.selvirel.video.qkduser.view.activity.SetNicknameAndAvatarActivity;
import com.selvirel.video.qkduser.view.activity.SettingActivity;
import com.selvirel.video.qkduser.view.fragment.PersonFragment;

import java.util.Map;

public class Module_qkduserRouteTable implements RouteTable{
  public Module_qkduserRouteTable() {
  }

  @Override
  public void handle(Map<String, Class<?>> routeTable) {
    // RouterUtil builds its login redirect from this exact key whenever a segue needs login and
    // the user is not logged in. account_register on the next line opens the same class.
    routeTable.put("qkan://app/account_login", LoginActivity.class);
    routeTable.put("qkan://app/account_register", LoginActivity.class);
    routeTable.put("qkan://app/set_nickname_avatar", SetNicknameAndAvatarActivity.class);
    routeTable.put("qkan://app/bind_tel_by_member", BindMobileActivity.class);
    routeTable.put("qkan://app/adolescent_model_home", AdolescentModelHomeActivity.class);
    routeTable.put("qkan://app/order_list", OrderListActivity.class);
    routeTable.put("qkan://app/grievance", GrievanceActivity.class);
    routeTable.put("qkan://app/fragment/person_fragment", PersonFragment.class);
    routeTable.put("qkan://app/bind_wechat", BindWechatActivity.class);
    routeTable.put("qkan://app/account_setting", AccountActivity.class);
    routeTable.put("qkan://app/setting", SettingActivity.class);
    routeTable.put("qkan://app/about_us", AboutUsActivity.class);
    routeTable.put("qkan://app/adolescent_model_password", AdolescentModelPasswordActivity.class);
    routeTable.put("qkan://app/collect", CollectOrHistoryActivity.class);
    routeTable.put("qkan://app/bind_alipay", BindAlipayActivity.class);
  }
}
