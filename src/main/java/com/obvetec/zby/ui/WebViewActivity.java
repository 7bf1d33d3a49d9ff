/*
 * Shows the web page whose "url" and "title" come from the launching intent's extras, with a
 * loading dialog over each load. Every page start arms a 10-second Timer. If load progress passes
 * 45, the timer is cancelled. If it fires first, its task posts message 1 to webviewHandler, which
 * swaps the page for the error layout and its refresh button. Taps on links whose host ends in the
 * site suffix are read for a title and id. They are sent to a scene screen, another web screen, or
 * reloaded in place. Taps on any other link are consumed and nothing loads.
 */
package com.obvetec.zby.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.Tag;
import com.obvetec.zby.browser.ImagePagerActivity;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.SelectDialog;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加异常处理，在webView打开异常的时候，提供刷新的手段
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {
    private TextView header_title;
    private WebView web_view;
    private SelectDialog selectDialog;
    private String url_use;
    private RelativeLayout netword_error_relat;
    private Button error_refresh;
    private Timer timer;
    /**
     * Delay in milliseconds between a page start and the timeout message, here 10 000.
     */
    private long timeout = 10 * 1000;//超时时长
    private Handler webviewHandler;
    /**
     * Static so it is shared across instances; imageBrower passes it as the "image_urls" extra.
     */
    public static String[] imageUrls = new String[]{};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenes);
        // The handler must exist before initData starts a load, because the timer task of the
        // first page start sends to it; initView must run before initData, which uses web_view,
        // header_title and selectDialog.
        initHandler();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        selectDialog = new SelectDialog(this, R.style.dialog);
        Window win = selectDialog.getWindow();
        // A fresh LayoutParams replaces the dialog window's attributes, with both offsets at 0.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = 0;//设置x坐标
        params.y = 0;//设置y坐标
        win.setAttributes(params);
        selectDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before the first load and is dismissed only by onPageFinished, by
        // the timeout handler or when the screen is destroyed.
        selectDialog.show();
        web_view = (WebView) findViewById(R.id.web_view);
        header_title = (TextView) findViewById(R.id.detail_header_title);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // url_use is later overwritten by in-place link loads, so the refresh button reloads the
        // latest page rather than the first.
        url_use = bundle.getString("url");
        String title = bundle.getString("title");

        header_title.setText(title);
        netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
        error_refresh = (Button) findViewById(R.id.error_refresh);
        error_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                netword_error_relat.setVisibility(View.INVISIBLE);
                // The error layout is hidden and the page stays gone until onPageFinished makes it
                // visible again.
                web_view.setVisibility(View.GONE);//加载的时候隐藏，防止重新加载显示原来的图片
                selectDialog.show();//弹出dialog
                web_view.loadUrl(url_use);
            }
        });
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setSupportZoom(true);
        web_view.getSettings().setBuiltInZoomControls(true);
        web_view.loadUrl(url_use);
        web_view.setWebChromeClient(new WebChromeClient() {//加载进度足够时取消超时计时
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs 0 to 100; above 45 the load counts as alive, so the pending
                // timeout is dropped for this page.
                if (progress > 45) {//加载进度超过45时取消超时计时
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                }
            }
        });
        web_view.setWebViewClient(new OpennewWebViewClient());
    }

    /**
     * Uri.parse gives a null host for relative or hostless strings, which count as off-site;
     * lowercasing with Locale.US makes the suffix match case-blind in any device language.
     */
    private boolean isSiteHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.toLowerCase(Locale.US).endsWith(".travel-guide.example");
    }

    /**
     * Opens the pager on the static image list, starting at the given index.
     */
    private void imageBrower(int selected_position) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", selected_position);
        startActivity(intent);
    }

    private class OpennewWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String copy_url = url;
            int tag_from = copy_url.indexOf("?from=mobile");
            if (isSiteHost(copy_url) && copy_url.indexOf("/scenery/map") <= 0) {//在把景点的信息在mvc里面，其它的页面在webViewActivity显示
                String title_name = "";
                // Example: ".../scenery/12?from=mobile&title=Lake&id=5" yields title "Lake" and id
                // text "12". Such a link then opens the scene screen for id 12.
                if (copy_url.indexOf("?from=mobile&") > 0) {
                    // indexOf returns -1 when the key is missing, so the start would land at the
                    // key length minus one; a key is used only when the link has it and it comes
                    // before "&id=".
                    int title_start = copy_url.indexOf("&title=") + "&title=".length();
                    int name_start = copy_url.indexOf("&name=") + "&name=".length();
                    int id_start = copy_url.indexOf("&id=");
                    if (copy_url.indexOf("&title=") > 0 && id_start > title_start) {
                        title_name = copy_url.substring(title_start, id_start);
                        // The URL is cut to end at the key, so "?from=mobile" is kept for the id
                        // lookup below.
                        copy_url = copy_url.substring(0, title_start);
                        title_name = Uri.decode(title_name);
                    } else if (copy_url.indexOf("&name=") > 0 && id_start > name_start) {
                        title_name = copy_url.substring(name_start, id_start);
                        copy_url = copy_url.substring(0, name_start);
                        title_name = Uri.decode(title_name);
                    } else {//防止有转到无关页面
                        UIHelper.showWebViewRedirect(view.getContext(), copy_url, title_name);
                        return true;
                    }
                    if (copy_url.indexOf("item/") > 0 || copy_url.indexOf("map/") > 0) {

                    } else if (copy_url.indexOf("scenery/") > 0) {
                        // sc_id_str is the text between "scenery/" and "?from=mobile".
                        int url_number = copy_url.indexOf("scenery/") + "scenery/".length();
                        String sc_id_str = copy_url.substring(url_number, copy_url.indexOf("?from=mobile"));
                        // A scene's other pages, e.g. "fujin/12", are no scene id and open as
                        // web pages.
                        int sid;
                        try {
                            sid = Integer.parseInt(sc_id_str);
                        } catch (NumberFormatException e) {
                            UIHelper.showWebViewRedirect(view.getContext(), copy_url, title_name);
                            return true;
                        }
                        Tag tag = new Tag();
                        tag.setId(sid);
                        tag.setTitle(title_name);
                        UIHelper.showSceneRedirect(view.getContext(), tag);
                    } else {
                        UIHelper.showWebViewRedirect(view.getContext(), copy_url, title_name);
                    }
                } else {//防止没有拼接？from=mobile进行未知链接而产生错误
                    // Links without "?from=mobile&" load in this same view behind the dialog, and
                    // become the refresh target.
                    selectDialog.show();
                    url_use = url;
                    view.loadUrl(url);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Shows the page and hides both the error layout and the dialog, undoing what the
            // refresh button or a timeout set.
            web_view.setVisibility(View.VISIBLE);
            netword_error_relat.setVisibility(View.GONE);
            selectDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            selectDialog.show();
            Log.v("show_web", "页面开始");
            // A new Timer is made on each page start; the one made for an earlier start is
            // cancelled, so only the most recent page is timed.
            if (timer != null) {
                timer.cancel();
            }
            // own pins the task to the timer it was scheduled on; reading the field later could
            // reach a newer timer.
            final Timer own = timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    Log.d("testTimeout", "timeout...........");
                    Message msg = new Message();
                    msg.what = 1;
                    // The task runs on the Timer's own thread; the no-argument Handler was made in
                    // onCreate, so handleMessage runs on the main thread where views may be
                    // touched.
                    webviewHandler.sendMessage(msg);
                    //在所有的处理都完成之后释放timer，否则会产生其它的问题 (its own timer, not a newer one)
                    own.cancel();
                    own.purge();
                }
            };
            //当加载进度超过45的时候timer会被cancel
            timer.schedule(tt, timeout);
        }

    }

    private void initHandler() {
        webviewHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what 1, the timeout, is acted on; the page is hidden and the error layout
                // shown.
                if (msg.what == 1) {
                    selectDialog.dismiss();
                    web_view.setVisibility(View.GONE);
                    netword_error_relat.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public void finish() {
        // Stops a pending timeout so no message arrives after the screen is closing.
        if (timer != null) {
            timer.cancel();
        }
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        // Detaches every view, the WebView included, from the window before finishing.
        view.removeAllViews();//移走所有的view
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // 离开页面时关闭加载框，之后才到的页面回调不再去关已不在的窗口
        selectDialog.dismiss();
        super.onDestroy();
    }

}
