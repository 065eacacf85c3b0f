/*
 * Shows watch history or favorites in two swipeable tabs, with a tab indicator bound to the pager.
 * The intent picks history or collection mode and the starting tab. A title-bar edit action
 * switches the current page into edit mode. In history mode, a clear action also appears that
 * empties the page after a confirm dialog. currentPosition and isEditing are shared by the page
 * listener, the title actions and updateEditAction, which rebuilds the actions from an item count.
 */
package com.selvirel.video.qkduser.view.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.widget.TitleBar;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkdbase.widget.indicator.ColorTransitionPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigator;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigatorAdapter;
import com.selvirel.video.qkdbase.widget.indicator.IPagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.IPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.LinePagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.SimplePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.view.adapter.CollectOrHistoryFragmentAdapter;

import java.util.Arrays;
import java.util.List;

@Route("qkan://app/collect")
public class CollectOrHistoryActivity extends BaseActivity {

    /**
     * Tab titles by index; isVideo false opens index 1.
     */
    private static final String[] titles = new String[]{
            "短视频",
            "连续剧",
    };
    private List<String> titleList = Arrays.asList(titles);
    @BindView(R2.id.mi_menu)
    MagicIndicator mMiMenu;
    @BindView(R2.id.vp_content)
    ViewPagerFixed mVpContent;
    private boolean isVideo;
    private boolean isHistory;
    /**
     * Edit state of the current page only. It is reset on a page change and when that page reports
     * zero items.
     */
    private boolean isEditing = false;
    private WeakHandler handler;
    private int currentPosition = 0;

    /**
     * Shown only in history mode while editing.
     */
    private TitleBar.TextAction clearAction;
    private TitleBar.TextAction editAction;
    private CollectOrHistoryFragmentAdapter fragmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_or_history;
    }

    @Override
    protected void initData() {
        super.initData();
        isHistory = getIntent().getBooleanExtra("is_history", false);
        // is_video defaults to true, so the first tab opens unless the caller passes false.
        isVideo = getIntent().getBooleanExtra("is_video", true);
        handler = new WeakHandler();
    }

    @Override
    protected void initView() {
        super.initView();
        setupTitleBar();
        fragmentAdapter = new CollectOrHistoryFragmentAdapter(this, getSupportFragmentManager());
        // The adapter builds its fragments for history or collection before the pager receives it.
        fragmentAdapter.initFragments(isHistory);
        mVpContent.setAdapter(fragmentAdapter);

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero tabs instead of an exception.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_636363));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_fa2640));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mVpContent != null) {
                            mVpContent.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.color_fa2640));
                return indicator;
            }
        });
        mMiMenu.setNavigator(navigator);
        LinearLayout titleContainer = navigator.getTitleContainer();
        // A transparent divider with an intrinsic width of 80 dp puts a fixed gap between the tab
        // titles.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtil.dp2px(80);
            }
        });
        ViewPagerHelper.bind(mMiMenu, mVpContent);
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a real change resets editing and tells the adapter. The edit action is
                // rebuilt only when updateEditAction is called for the new page.
                if (currentPosition != position) {
                    isEditing = false;
                    currentPosition = position;
                    fragmentAdapter.onPageChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set after the listener is added, so the switch to page 1 passes through onPageSelected
        // and updates currentPosition.
        if (!isVideo){
            mVpContent.setCurrentItem(1);
        }
    }

    @Override
    public void initTitle() {
        
    }

    private void setupTitleBar() {

        if (isHistory) {
            setTitleText("观看历史");
        } else {
            setTitleText("我的收藏");
        }

        clearAction = new TitleBar.TextAction("清空",getResources().getColor(R.color.black)) {
            @Override
            public void performAction(View view) {
                showClearDialog();
            }
        };
        // Count 0 puts up a grey, inactive edit action until a page reports its item count.
        updateEditAction(currentPosition, 0);
    }

    private void showClearDialog() {
        // On confirm, only the current page is cleared, as history or collection depending on the
        // mode.
        new DialogHelper.Builder()
                .setContext(this)
                .setTitleText(getString(R.string.clean_data_tip))
                .setContentText(getString(R.string.clean_data_content))
                .setConfirmText(getString(R.string.clean))
                .setCancelText(getString(R.string.str_cancel))
                .setConfirmListener(sweetAlertDialog -> {
                    if (isHistory) {
                        fragmentAdapter.clearHistory(currentPosition);
                    } else {
                        fragmentAdapter.clearCollection(currentPosition);
                    }
                })
                .create()
                .show();
    }

    /**
     * Does nothing when the page had no items. Otherwise it flips isEditing and tells the adapter
     * to start or finish editing the current page. The clicked view is the title action and is
     * cast to TextView to swap its label.
     */
    private void toggleEditMode(View view, boolean isEnable) {
        if (!isEnable) {
            return;
        }
        if (!isEditing) {
            if (isHistory) {
                addTitleAction(clearAction, 0);
            }
            ((TextView)view).setText("完成");
            fragmentAdapter.startEdit(currentPosition);
            isEditing = !isEditing;
        } else {
            removeTitleAction(clearAction);
            ((TextView)view).setText("编辑");
            fragmentAdapter.finishEdit(currentPosition);
            isEditing = !isEditing;
        }
    }

    /**
     * Reports for a page other than the current one are ignored. Example: count 3 gives a black
     * action that toggles editing; count 0 forces isEditing to false, leaves the clear action out
     * and gives a grey action whose click does nothing.
     */
    public void updateEditAction(int position, int count) {
        if (position != currentPosition) {
            return;
        }
        if (count == 0) {
            isEditing = false;
        }
        if (clearAction != null) {
            removeTitleAction(clearAction);
        }
        if (editAction != null) {
            removeTitleAction(editAction);
        }
        if (isHistory) {
            if (isEditing) {
                addTitleAction(clearAction, 0);
            }
        }
        // The label follows isEditing and the color follows count. The click handler keeps this
        // call's count, so a later count needs a new call.
        editAction = new TitleBar.TextAction(!isEditing ? "编辑" : "完成", getResources().getColor(count > 0 ? R.color.black : R.color.gray_999999)) {

            @Override
            public void performAction(View view) {
                toggleEditMode(view, count > 0);
            }
        };
        addTitleAction(editAction);
    }
}
