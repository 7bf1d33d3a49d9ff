/*
 * Shows a paged, pull-to-refresh list of tags for the catalog id and title passed in the launching
 * intent. loadLvData fetches one page on a new thread and posts it to lvHandler. In that message,
 * what is the page's item count or -1 on failure, and arg1 is the action: 1 initial, 2 refresh, 3
 * scroll. The handler runs on the UI thread. It fills or appends to lvTagData, refreshes the
 * adapter, and records in the list's tag whether more pages exist. That tag and tag_page are the
 * shared state that the scroll and refresh listeners read to decide what to load next.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewTagAdapter;
import com.obvetec.zby.bean.Tag;
import com.obvetec.zby.bean.TagList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TagListActivity extends BaseActivity {

    private PullToRefreshListView lvTag;
    private View lv_footer;
    private TextView lv_foot_more;
    private ProgressBar lv_foot_progress;

    private ListViewTagAdapter lvTagAdapter;
    /**
     * The adapter holds this same list, so it is changed only in lvHandler on the UI thread and
     * each change is followed by notifyDataSetChanged.
     */
    private List<Tag> lvTagData = new ArrayList<>();

    private Handler lvHandler;

    /**
     * Index of the last page requested; a scroll load moves it up by one, and a refresh or failure
     * sets it again.
     */
    private int tag_page = AppContext.PAGE;
    private int curCatalog;

    private AppContext appContext;// 全局Context

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_tag);
    	super.initView();
        appContext = (AppContext) getApplication();
        // The listeners set up here read the lvHandler field only when they fire, so it can be
        // created afterwards; the first load starts at the end of initHandler.
        initTagListView();
        initHandler();
    }

    /**
     * 初始化标签列表相关
     */
    private void initTagListView() {

        // 获取传过来的ID和Title
        Bundle bundle = this.getIntent().getExtras();
        // getExtras is used without a null check, so the intent must carry extras; a missing "id"
        // makes getInt return 0.
        curCatalog = bundle.getInt("id");
        String title = bundle.getString("title");
        TextView header_title =(TextView)findViewById(R.id.detail_header_title);
        header_title.setPadding(0, 0, 0, 0);
        header_title.setText(title);

        lvTagAdapter = new ListViewTagAdapter(this, lvTagData, R.layout.cell_tag);

        // The footer is both the "load more" display and the marker used by the scroll listener to
        // tell that the end of the list is on screen.
        lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
        lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);

        lvTag = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
        lvTag.addFooterView(lv_footer);// 添加底部视图
        lvTag.setAdapter(lvTagAdapter);
        lvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击头部、底部栏无效
                if (position == 0 || view == lv_footer)
                    return;
                Tag tag = null;
                // 判断是否是TextView
                if (view instanceof TextView) {
                	tag = (Tag)(view.getTag());
                } else {
                    TextView tv =  (TextView) view.findViewById(R.id.tag_listitem_title);
                    tag = (Tag)(tv.getTag());
                }
                // 跳转
                if (tag != null) {
                    UIHelper.showSceneRedirect(view.getContext(), tag);
                }
            }
        });

        lvTag.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Passes the event on to the pull-to-refresh list as well, so its own scroll
                // handling keeps working.
                lvTag.onScrollStateChanged(view, scrollState);
                // 数据为空--不用继续下面代码了
                if (lvTagData.isEmpty())
                	return;
                // 判断是否滚动到底部
                boolean scrollEnd = false;
                try {
                    // The end counts as reached only when the footer's position equals the last
                    // visible one; any exception here is taken as "not at the end".
                    if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // List tag holds load state: 1 means more pages exist, 2 loading, 3 all loaded; no
                // other load starts unless it is 1.
                int lvDataState = StringUtils.toInt(lvTag.getTag());
                // 状态1: 还有更多数据
                if (scrollEnd && lvDataState == 1) {
                    // The state is set to 2 before the thread starts, so further scroll events
                    // cannot start a second load of the same page.
                    lvTag.setTag(2);
                    lv_foot_more.setText(R.string.load_ing);
                    lv_foot_progress.setVisibility(View.VISIBLE);
                    // 当前页面++
                    tag_page++;
                    loadLvData(curCatalog, tag_page, lvHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lvTag.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        lvTag.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
            	tag_page = AppContext.PAGE;//设置为第一页
                // Action 2 is the only one that makes loadLvData pass isRefresh as true.
                loadLvData(curCatalog, tag_page, lvHandler, 2);
            }
        });
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {

        lvHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 加载失败时obj为异常对象: 提示错误, 结束下拉刷新, 页数退回到列表已载入的整页数, 滚动加载的页可再次加载
                if (msg.what == -1) {
                    ((AppException) msg.obj).makeToast(TagListActivity.this);
                    if (msg.arg1 == 2)
                        lvTag.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
                    // Integer division drops a partial page; for example, with PAGE_SIZE 20 and 45
                    // items loaded, tag_page becomes 2.
                    tag_page = lvTagData.size() / AppContext.PAGE_SIZE;
                    if (msg.arg1 == 3) {
                        lvTag.setTag(1);
                        lv_foot_more.setText(R.string.load_more);
                    }
                    return;
                }
                // On success obj is the TagList and what is its page size.
                TagList tlist = (TagList) msg.obj;

                // 初始加载或下拉刷新数据--清空
                if (msg.arg1 == 1 || msg.arg1 == 2) {
                	lvTagData.clear();// 先清除原有数据
                }
                // 将新数据填充
                lvTagData.addAll(tlist.getTagList());
                // 重置适配器
                lvTagAdapter.notifyDataSetChanged();

                // A page shorter than PAGE_SIZE ends paging with state 3. For example, with
                // PAGE_SIZE 20, a page of 12 items hides the footer text. A full page of 20 sets
                // state 1, and if the next page is empty its count of 0 ends paging then.
                if (msg.what < AppContext.PAGE_SIZE) {
                    lvTag.setTag(3);
                    lv_foot_more.setText(R.string.load_full);
                    lv_foot_progress.setVisibility(View.INVISIBLE);
                    lv_foot_more.setVisibility(View.INVISIBLE);
                } else {
                    lvTag.setTag(1);
                    lv_foot_more.setText(R.string.load_more);
                    lv_foot_more.setVisibility(View.VISIBLE);
                }

                // After a refresh the header shows the update time and the list jumps back to the
                // top.
                if (msg.arg1 == 2) {
                    lvTag.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
                    lvTag.setSelection(0);
                }
            }
        };

        // 加载列表数据
        loadLvData(curCatalog, AppContext.PAGE, lvHandler, 1);
    }

    /**
     * @param catalog 类别
     * @param pageIndex 页面索引--第几页
     * @param handler handler
     * @param action 动作标识: 1初始加载, 2下拉刷新, 3滚动加载
     */
    private void loadLvData(final int catalog, final int pageIndex, final Handler handler, final int action) {
        new Thread() {
            @Override
            public void run() {
                boolean isRefresh = false;
                if (action == 2)
                    isRefresh = true;
                Message msg = handler.obtainMessage();
                try {
                    // Only AppException is caught, which matches the handler's cast of obj to
                    // AppException when what is -1.
                    TagList list = appContext.getTagList(catalog,pageIndex, isRefresh,city_id);
                    msg.obj = list;// 标签列表实体
                    msg.what = list.getPageSize();// 本页数量
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                // arg1 is set after both branches, so the handler knows which action failed and
                // can reset the refresh header or the footer.
                msg.arg1 = action;// 告知handler当前action动作
                msg.arg2 = 5;
                handler.sendMessage(msg);
            }
        }.start();
    }

}
