/*
 * Base screen that every activity extends: onCreate inflates a shared layout with a header bar, a
 * content frame, and progress and failure overlays, then calls the subclass's addViewIntoContent
 * to fill the frame. A static list tracks all live instances so screens can be found or finished
 * by class. Each instance keeps keys of the HTTP requests it started; they are looked up in
 * HttpClient.requestMap and cancelled on destroy or when a progress dialog goes away. A
 * connectivity receiver, registered in onResume and unregistered in onPause, shows a toast or a
 * header banner when the network drops. When the app leaves the foreground, onStop stores an exit
 * time and push flags in PreferenceStore.
 */
package com.mz.platform.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.account.LoginHelper;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.GuidActivity;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.push.BadgeHelper;
import com.mz.platform.common.activity.NoNetworkGuideActivity;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.dialog.ProgressDialog;
import com.mz.platform.util.AppConfig;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.StatusBarTint;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.cache.CacheCleaner;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.ViewUtils;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity，所有的Activity继承与此类
 * 
 */
public abstract class BaseActivity extends FragmentActivity
{
    public static final String CAN_GET_TIME = "can_get_time";

    /**
     * Keys of requests started by this activity, matched against HttpClient.requestMap for
     * cancelling. The list is created in onCreate, so addRequestKey, cancelRequest and the keyed
     * showProgress calls only work after onCreate has run; duplicates are allowed.
     */
    private List<String> requestKeys;

    /**
     * Root of activity_base; index 1 of its children is where the no-network banner is inserted
     * and looked for.
     */
    protected LinearLayout baseLayout;

    /**
     * Frame that receives the subclass layout through addView; it gets cleared before each
     * inflate.
     */
    private FrameLayout baseContent;

    protected FrameLayout rightContent, parentContent;

    /**
     * Full-screen loading overlay; its touch listener swallows every touch so the content
     * underneath can't be used while it shows.
     */
    private LinearLayout progressView;

    /**
     * Failure overlay with image, description and retry button; it also swallows touches.
     */
    private LinearLayout failedView;

    private View headView;

    private View headLine;

    private TextView titleView;

    private ImageView leftImage;

    /**
     * 左上角显示的是布局中默认的返回图标
     */
    private boolean leftIsBack = true;

    private TextView leftTextView;

    protected ImageView rightImage;

    protected TextView rightView;

    private ImageView middleImage;

    private TextView msgBadge;

    private TextView failedDescView;

    private ImageView failedImage;

    private TextView retryButton, failedDataView;

    /**
     * True while the back key should close the loading overlay instead of going back; set from the
     * showCancel argument of the keyed progress calls.
     */
    private boolean progressShowing = false;

    /**
     * Chooses how network loss is reported: true shows a toast, false inserts the header banner
     * instead.
     */
    private boolean showNetDefault = true;

    /**
     * Records that a loss was seen, so the reconnect toast shows once per loss and not on every
     * connectivity broadcast while online.
     */
    private boolean networkLost = false;

    private ProgressDialog progressDialog;

    /**
     * 存放所有acitivity
     */
    private static List<Activity> activityStack;

    /**
     * 是否暂停
     */
    private boolean paused = false;

    /**
     * Banner view currently or last placed at index 1 of baseLayout; compared by identity to avoid
     * adding it twice.
     */
    private View networkInfoView;

    private PreferenceStore prefs;

    /**
     * Runs on each connectivity broadcast while the activity is resumed. A null or unavailable
     * active network counts as lost; otherwise a pending loss is cleared with a Wi-Fi toast or,
     * for any other network type, the 2G toast, and the banner is removed.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // 如果没有网络
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isAvailable())
            {
                networkLost = true;
                if (showNetDefault)
                {
                    ToastUtil.show(BaseActivity.this, R.drawable.toast_no_network, R.string.toast_no_net, 0);
                }
                else
                {
                    notifyNetworkInfo();
                }
            }
            else
            {
                if (networkLost)
                {
                    networkLost = false;
                    if (info.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        ToastUtil.show(BaseActivity.this, R.drawable.toast_wifi, R.string.toast_net_wifi, 0);
                    }
                    else
                    {
                        ToastUtil.show(BaseActivity.this, R.drawable.toast_2g, R.string.toast_net_2g, 0);
                    }
                }
                // Runs on every broadcast with a network, not only after a loss, so a banner left
                // from earlier is always taken down.
                removeNetworkInfo();
            }
        }
    };

    /**
     * 改变内容背景颜色
     * 
     * @param view
     */
    private void applyContentBackground(View view)
    {
        // Subclasses turn this off by overriding isColorEnabled; onCreate applies it to baseLayout
        // before the subclass content is added.
        if (isColorEnabled() && view != null)
        {
            view.setBackgroundColor(ResourceUtil.getColor(R.color.common_grey_bg_color));
        }
    }

    /**
     * 注册网络变换监听
     */
    private void registerNetworkReceiver()
    {
        // Paired with unregisterReceiver in onPause; onResume calls this on every resume, so each
        // register has a matching unregister.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * 关闭所有Activity
     */
    public static void clearExit()
    {
        // Finishes every listed activity that is not already finishing, without removing it; each
        // entry leaves the list when its own onDestroy runs.
        for (int i = 0; i < activityStack.size(); i++)
        {
            Activity activity = activityStack.get(i);
            if (activity.isFinishing()){continue;}
            activity.finish();
        }
    }

    /**
     * Finishes every activity whose exact class differs from activityClass, so a subclass of it is
     * finished too. The list is then replaced with only the kept matches, so finished entries drop
     * out at once and their later onDestroy remove finds nothing.
     */
    public static void finishExceptActivity(Class<?> activityClass)
    {
        if (activityStack != null)
        {
            List<Activity> reserveStack = new ArrayList<Activity>();
            for (Activity activity : activityStack)
            {
                if (activity.getClass() != activityClass)
                {
                    if (activity.isFinishing()){continue;}
                    activity.finish();
                }
                else
                {
                    reserveStack.add(activity);
                }
            }
            activityStack = reserveStack;
        }
    }

    /**
     * Sets or clears only the translucent-status bit in the window flags, using OR to set and AND
     * with the complement to clear, leaving all other flags as they were.
     */
    @TargetApi(19)
    private void setStatusBarTranslucent(boolean on)
    {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
        {
            winParams.flags |= bits;
        }
        else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Runs right after setContentView. On API 19 and above, for every class except exactly
     * GuidActivity, it makes the status bar translucent and tints the status and navigation bars
     * common_blue.
     */
    private void initStatusBar()
    {
        if (Build.VERSION.SDK_INT >= 19)
        {
            if (this.getClass() != GuidActivity.class)
            {
                // create our manager instance after the content view is set
                setStatusBarTranslucent(true);
                StatusBarTint tintManager = new StatusBarTint(this);
                // enable status bar tint
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setTintColor(getResources().getColor(R.color.common_blue));
            }
        }
    }

    /**
     * 根据类型获取激活中的界面
     * 
     * @param actClass
     * @return
     */
    public static Activity getActivity(Class<?> actClass)
    {
        // Returns the first listed activity of exactly actClass that is not finishing, or null
        // when none matches or the list was never created.
        Activity ac = null;
        if (activityStack != null)
        {
            for (Activity activity : activityStack)
            {
                if (activity.getClass() == actClass && !activity.isFinishing())
                {
                    ac = activity;
                    break;
                }
            }
        }
        return ac;
    }

    /**
     * 是否有非finish的activity
     * 
     * @return
     */
    public static boolean hasActivityExist()
    {
        // Counts every entry, including activities already finishing but not yet destroyed.
        return activityStack != null && activityStack.size() > 0;
    }

    /**
     * 取消网络请求，并从表中移除该请求
     * 
     * @param key
     */
    protected void cancelRequest(String key)
    {
        // Acts only on keys this activity registered and only when HttpClient.requestMap still
        // holds a request for it; then the request is cancelled and the key is dropped from
        // requestKeys. The map entry itself is left in place here.
        if (!TextUtils.isEmpty(key) && requestKeys.contains(key))
        {
            if (HttpClient.requestMap.get(key) != null)
            {
                HttpClient.requestMap.get(key).cancel();
                requestKeys.remove(key);
            }
        }
    }

    /**
     * 添加一个网络请求标记
     * 
     * @param key
     */
    public final void addRequestKey(String key)
    {
        // Registers a request started without one of the keyed showProgress calls so that
        // onDestroy cancels it as well.
        requestKeys.add(key);
    }

    /**
     * Replaces the contents of baseContent with the given layout. Because inflate is given
     * baseContent as parent, it attaches the views and returns baseContent itself, not the
     * layout's own root. ViewUtils.inject(this) runs after inflation so the new views exist by
     * then. An ID of 0 or less only prints a stack trace and returns null.
     */
    public View addView(int layoutID)
    {
        View view = null;
        if (layoutID > 0)
        {
            baseContent.removeAllViews();
            view = getLayoutInflater().inflate(layoutID, baseContent);
            ViewUtils.inject(this);
        }
        else
        {
            try
            {
                throw new Exception("layout ID can not be 0");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Called near the end of onCreate, after the header, overlays and requestKeys are ready, so
     * implementations can call addView, setTitle or the keyed progress methods; the activity is
     * added to the static list only after it returns.
     */
    public abstract void addViewIntoContent();

    /**
     * 设置内容背景色
     * 
     * @param color
     */
    protected void setContentBackground(int color)
    {
        // A color of 0 is ignored, so fully transparent black can't be set through this method.
        if (color != 0)
        {
            baseContent.setBackgroundColor(color);
        }
    }

    /**
     * Shows or hides the header and its divider line together, so the two can't get out of step.
     */
    protected final void setHeadVisible(boolean visible)
    {
        if (visible)
        {
            headView.setVisibility(View.VISIBLE);
            headLine.setVisibility(View.VISIBLE);
        }
        else
        {
            headView.setVisibility(View.GONE);
            headLine.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭一个activity
     * 
     * @param actClass
     */
    public void closeActivity(Class<?> actClass)
    {
        if (activityStack != null)
        {
            List<Activity> reserveStack = new ArrayList<Activity>();
            for (Activity activity : activityStack)
            {
                if (activity.getClass() == actClass)
                {
                    if (activity.isFinishing()){continue;}
                    activity.finish();
                }
                else
                {
                    reserveStack.add(activity);
                }
            }
            activityStack = reserveStack;
        }
    }

    /**
     * Hides both overlays and clears progressShowing, so a later back press navigates normally.
     */
    public final void closeProgress()
    {
        progressShowing = false;
        progressView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
    }

    /**
     * Dismissing fires the listener installed by showProgressDialog, which cancels that call's
     * request through cancelRequest.
     */
    public final void closeProgressDialog()
    {
        progressShowing = false;
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * 取消所有网络请求
     */
    protected void cancelAllRequests()
    {
        // Cancels each registered request still found in HttpClient.requestMap and removes it from
        // the map; empty keys are skipped. requestKeys itself is left as is, and onDestroy clears
        // it right after.
        if (requestKeys != null)
        {
            for (int i = 0; i < requestKeys.size(); i++)
            {
                String key = requestKeys.get(i);
                if (!TextUtils.isEmpty(key) && HttpClient.requestMap.get(key) != null)
                {
                    HttpClient.requestMap.get(key).cancel();
                    HttpClient.requestMap.remove(key);
                }
            }
        }
    }

    /**
     * 清除缓存
     */
    protected void clearCache()
    {
        // The activity is passed as the single execute argument, so context[0] is this activity.
        // The cleanup runs off the main thread; the returned true is never read, because no
        // onPostExecute is defined.
        new AsyncTask<Context, Void, Boolean>()
        {
            @Override
            protected Boolean doInBackground(Context... context)
            {
                CacheCleaner.clean(context[0]);
                CacheUtils.deleteDir(CacheUtils.getRootDir());
                // 清除所有的内部缓存文件
                CacheUtils.deleteDir(getCacheDir().getAbsolutePath());
                CacheUtils.clearAppCache(context[0]);
                return true;
            }
        }.execute(this);
    }

    /**
     * 是否背景色
     * 
     * @return
     */
    protected boolean isColorEnabled()
    {
        // Default hook that enables the grey content background; subclasses return false to keep
        // the layout's own background.
        return true;
    }

    public FrameLayout getBaseContent()
    {
        return baseContent;
    }

    /**
     * Returns 0 until the header has been laid out, so values read during onCreate are not usable.
     */
    public final int getHeadHeight()
    {
        return headView.getHeight();
    }

    /**
     * 是否在前台运行
     * 
     * @return
     */
    public boolean isAppOnForeground()
    {
        // True only when a running process whose name equals the app package has
        // IMPORTANCE_FOREGROUND; a null process list counts as background. onStop relies on this
        // to detect the user leaving the app.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) { return false; }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { return true; }
        }
        return false;
    }

    /**
     * Adds a new banner at index 1 unless the view already there is the current banner, so
     * repeated loss broadcasts add only one. Tapping the banner opens NoNetworkGuideActivity.
     */
    public final void notifyNetworkInfo()
    {
        View tmp = baseLayout.getChildAt(1);
        if (baseLayout != null && (tmp == null || tmp != networkInfoView))
        {
            networkInfoView = new HeaderTip(this).getView();
            baseLayout.addView(networkInfoView, 1);
            networkInfoView.setClickable(true);
            networkInfoView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity.this, NoNetworkGuideActivity.class);
                    BaseActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * 启动(仅执行一次，只在屏幕翻转和切换语言的时候重启)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters here: setContentView must come before every findViewById, and requestKeys
        // must exist before addViewIntoContent. Login restore is skipped for GuidActivity and its
        // subclasses (instanceof), unlike initStatusBar, which skips only that exact class.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initStatusBar();
        if (!(this instanceof GuidActivity) && AppState.currentUser == null)
        {
            LoginHelper.restoreLogin(this);
        }
        prefs = PreferenceStore.getInstance(getApplicationContext());
        requestKeys = new ArrayList<String>();
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        baseContent = (FrameLayout) findViewById(R.id.base_content);
        rightContent = (FrameLayout) findViewById(R.id.right_content);
        parentContent = (FrameLayout) findViewById(R.id.parent_content);

        progressView = (LinearLayout) findViewById(R.id.base_progress);
        // Returning true consumes the touch, so taps pass neither through the overlay nor to the
        // content below.
        progressView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        failedView = (LinearLayout) findViewById(R.id.base_failed);
        failedView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        headView = findViewById(R.id.head);
        headLine = findViewById(R.id.head_line);

        titleView = (TextView) findViewById(R.id.middle_view);
        leftImage = (ImageView) findViewById(R.id.left_image);
        leftTextView = (TextView) findViewById(R.id.left_text);
        rightImage = (ImageView) findViewById(R.id.right_image);
        rightView = (TextView) findViewById(R.id.right_view);
        middleImage = (ImageView) findViewById(R.id.middle_image);
        msgBadge = (TextView) findViewById(R.id.select_top);

        retryButton = (TextView) findViewById(R.id.failed_reflesh);
        failedDescView = (TextView) findViewById(R.id.failed_des);
        failedImage = (ImageView) findViewById(R.id.base_load_failed_image);
        failedDataView = (TextView) findViewById(R.id.failed_data_failed);
        // 清理fragment
        if (!AppConfig.isDebug && this instanceof MainActivity)
        {
            // In non-debug builds MainActivity pops the back stack and removes every fragment the
            // manager already holds at this point, such as ones recreated from savedInstanceState;
            // any exception is swallowed so creation continues.
            FragmentManager fraMgr = getSupportFragmentManager();
            List<Fragment> allfras = fraMgr.getFragments();
            try
            {
                if (allfras != null && allfras.size() > 0)
                {
                    fraMgr.popBackStack();
                    FragmentTransaction fraTran = fraMgr.beginTransaction();
                    for (Fragment f : allfras)
                    {
                        fraTran.remove(f);
                    }
                    fraTran.commit();
                    fraMgr.executePendingTransactions();
                }
            }
            catch (Exception e)
            {
            }
        }
        applyContentBackground(baseLayout);
        addViewIntoContent();
        // set activity stack
        if (activityStack == null)
        {
            // The shared list is created lazily by the first activity, and each instance adds
            // itself only after its content is built.
            activityStack = new ArrayList<Activity>();
        }
        activityStack.add(this);
        // Page tracking starts here and ends in onDestroy, both labelled with the simple class
        // name.
        TCAgent.onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pending requests are cancelled before the keys are cleared, because cancelAllRequests
        // needs the keys to find them in HttpClient.requestMap.
        cancelAllRequests();
        requestKeys.clear();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        if (activityStack != null)
        {
            activityStack.remove(this);
        }
    }

    /**
     * 捕获Key事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // When a cancellable progress overlay is up, the back key only closes it and is reported
        // as handled; otherwise the default handling runs.
        boolean handled = false;
        if (progressShowing && keyCode == KeyEvent.KEYCODE_BACK)
        {
            handled = true;
            progressShowing = false;
            closeProgress();
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPause(this);
        TCAgent.onPause(this);
        // Balances the registerReceiver in onResume; the receiver is active only between resume
        // and pause.
        unregisterReceiver(networkReceiver);
        paused = true;
    }

    /**
     * 重启动
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Whenever any screen resumes, push receiving is switched off, the stored message count is
        // reset to 0, and the launcher badge is refreshed from that state.
        PreferenceStore store = PreferenceStore.getInstance(getApplicationContext());
        //关闭接收信息，并将消息数量归零
        store.putBoolean("can_receive_push", false);
        store.putInt("message_num", 0);
        BadgeHelper.updateBadge(getApplicationContext());
        // An OutOfMemoryError from the statistics calls is swallowed so the receiver still gets
        // registered and paused is reset.
        try
        {
            StatService.onResume(this);
            TCAgent.onResume(this);
        }
        catch (OutOfMemoryError error)
        {
        }
        registerNetworkReceiver();
        paused = false;
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // True when no process of this package is in the foreground, meaning the user has left the
        // app rather than just switched screens.
        boolean __isTaskRoot = !isAppOnForeground();
        if(__isTaskRoot){
            long time = prefs.getLong("enter_app_time", 0L);
            long serverTime = prefs.getLong("server_time", 0L);
            long currentTime = System.currentTimeMillis();
            // Adds the local time elapsed since enter_app_time to the stored server_time. Example:
            // enter 1000, server 5000, now 1600 gives 5600. If both keys are missing they read as
            // 0 and the result is the current local time.
            long exitTime = currentTime - time + serverTime;
            prefs.putLong("exit_app_time", exitTime);
            //退出App时打开接收消息开关，消息数量保留为当前数量
            prefs.putBoolean("can_receive_push", true);
        }
    }

    /**
     * 删除网络信息
     */
    public final void removeNetworkInfo()
    {
        // Removes the banner only if it is still at index 1, matching where notifyNetworkInfo put
        // it.
        View tmp = baseLayout.getChildAt(1);
        if (baseLayout != null && tmp != null && tmp == networkInfoView)
        {
            baseLayout.removeView(networkInfoView);
        }
    }

    public final void setBaseBg(int color)
    {
        if (baseLayout != null)
        {
            baseLayout.setBackgroundColor(color);
        }
    }

    /**
     * 设置图片标题，注意：标题栏的布局默认显示为字符标题
     * 
     * @param img_id图标的ID
     */
    public final void setImageTitle(int img_id)
    {
        // A valid image ID shows the image and makes the text title INVISIBLE, which keeps its
        // space. Otherwise only the image is hidden and the text title is left as it was.
        if (img_id > 0 && getResources().getDrawable(img_id) != null)
        {
            middleImage.setImageResource(img_id);
            // 注：标题栏的布局默认显示为字符标题
            middleImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.INVISIBLE);
        }
        else
        {
            middleImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * leftIsBack stays true only for back_selector, so setBackVisible keeps working for the
     * default back icon and is ignored for any other icon. On MainActivity the icon also gets px8
     * of left padding.
     */
    public final void setLeftDrawable(int img_id)
    {
        if (this instanceof MainActivity)
        {
            leftImage.setPadding(ResourceUtil.getDimensionPixelSize(R.dimen.px8), 0, 0, 0);
        }
        leftTextView.setVisibility(View.GONE);
        leftIsBack = img_id == R.drawable.back_selector;
        leftImage.setImageResource(img_id);
        leftImage.setVisibility(View.VISIBLE);
    }

    /**
     * An image loaded from a URL never counts as the back icon, so later setBackVisible calls
     * leave it alone.
     */
    public final void setLeftDrawable(String img_url)
    {
        if (this instanceof MainActivity)
        {
            leftImage.setPadding(ResourceUtil.getDimensionPixelSize(R.dimen.px8), 0, 0, 0);
        }
        leftTextView.setVisibility(View.GONE);
        leftIsBack = false;
        ImageLoader.getInstance(this).displayImage(img_url, leftImage, BitmapHelper.buildOptionsForStyle(3005));
        leftImage.setVisibility(View.VISIBLE);
    }

    /**
     * An ID of 0 is ignored. Otherwise the text replaces the icon, and setBackVisible stops
     * affecting the left slot.
     */
    public final void setLeftText(int left_text_id)
    {
        if (left_text_id != 0)
        {
            leftIsBack = false;
            leftImage.setVisibility(View.GONE);
            leftTextView.setText(left_text_id);
            leftTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示或隐藏左上角默认的返回图标；左侧已换成其它图标或文字时不变
     */
    public final void setBackVisible(boolean visible)
    {
        // Only the default back icon reacts; after setLeftDrawable with another icon, the URL
        // variant or setLeftText, this does nothing.
        if (leftIsBack)
        {
            leftImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * set left image visibility
     */
    public final void setLeftVisibility(int visibility)
    {
        leftImage.setVisibility(visibility);
    }

    /**
     * set msg text on top right of activity
     */
    public final void setMsgText(int msg_num)
    {
        // Counts from 1 to 9 show the digit on message_bg. Above 9 the text is blank on
        // message_bg_more, so 12 shows no number. Zero or negative hides the badge.
        if (msg_num > 0 && msg_num <= 9)
        {
            msgBadge.setText(msg_num + "");
            msgBadge.setBackgroundResource(R.drawable.message_bg);
            msgBadge.setVisibility(View.VISIBLE);
        }
        else if (msg_num > 9)
        {
            msgBadge.setText("");
            msgBadge.setBackgroundResource(R.drawable.message_bg_more);
            msgBadge.setVisibility(View.VISIBLE);
        }
        else
        {
            msgBadge.setVisibility(View.GONE);
        }
    }

    /**
     * 点击标题栏事件
     * 
     * @param listener
     */
    public final void setOnTitleClickListener(final View.OnClickListener listener)
    {
        // A null listener makes the title unclickable. A non-null one is wrapped and forwards the
        // clicked view.
        if (listener != null)
        {
            titleView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onClick(v);
                }
            });
        }
        else
        {
            titleView.setClickable(false);
        }
    }

    /**
     * 设置右侧图标
     * 
     * @param img_id
     */
    public final void setRightDrawable(int img_id)
    {
        // Icon and text share the right slot, so showing the icon hides the text.
        rightImage.setImageResource(img_id);
        rightImage.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.GONE);
    }

    public final void setRightDrawableVisible(boolean visible)
    {
        if (visible)
        {
            rightImage.setVisibility(View.VISIBLE);
        }
        else
        {
            rightImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧文字
     * 
     * @param id
     */
    public final void setRightTxt(int id)
    {
        // An ID of 0 or less, or one with no text, makes the right text INVISIBLE, keeping its
        // space in the header.
        if (id > 0 && getResources().getText(id) != null)
        {
            rightView.setText(id);
            rightView.setVisibility(View.VISIBLE);
        }
        else
        {
            rightView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Besides enabling or disabling the view, this switches the text color between white_font and
     * grey_light_font so the state can be seen.
     */
    public final void setRightTxtEnable(boolean b)
    {
        if (rightView != null)
        {
            rightView.setEnabled(b);
            if (b)
            {
                rightView.setTextColor(ResourceUtil.getColor(R.color.white_font));
            }
            else
            {
                rightView.setTextColor(ResourceUtil.getColor(R.color.grey_light_font));
            }
        }
    }

    /**
     * Controls the whole right container, icon and text together, not just one child.
     */
    public final void setRightVisibility(int visibility)
    {
        rightContent.setVisibility(visibility);
    }

    /**
     * 当没有网络链接时，是否要自动显示toast且不需要弹出知会界面
     * 
     * @param bool ：true 显示；false不显示
     */
    public void setShowNetDefault(boolean bool)
    {
        // Read by the network receiver on each broadcast, so a change takes effect from the next
        // connectivity event.
        showNetDefault = bool;
    }

    /**
     * 字符标题
     * 
     * @param titleID
     */
    @Override
    public final void setTitle(int titleID)
    {
        // Declared final, so subclasses can't change this behaviour. A positive ID with text shows
        // it and hides the image title; anything else hides the text title only.
        if (titleID > 0 && getResources().getText(titleID) != null)
        {
            titleView.setText(titleID);
            titleView.setVisibility(View.VISIBLE);
            middleImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 字符标题
     */
    public final void setTitle(String titleText)
    {
        // Same as the resource overload: empty or null text hides the title and leaves the image
        // title unchanged.
        if (!TextUtils.isEmpty(titleText))
        {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
            middleImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 有一个确定按钮的去同步模式对话框
     */
    public final void showCancelableMsg(String msg, int btnSurID)
    {
        // Skipped once the activity is finishing. The single confirm button closes the dialog and
        // finishes this activity.
        if (!isFinishing())
        {
            final CommonDialog dialog = new CommonDialog(this, msg, btnSurID);
            dialog.setCancelButtonVisible(false);
            dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener()
            {
                @Override
                public void onClick()
                {
                    dialog.cancel();
                    BaseActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * 有一个确定按钮的去同步模式对话框
     * 
     * @param message
     * @param titleId
     * @param btnTextId
     */
    public final void showCancelableMsg(String message, int titleId, int btnTextId)
    {
        // Same as the other overload, but the caller picks the button label; confirming also
        // finishes the activity.
        if (!isFinishing())
        {
            final CommonDialog commonDialog = new CommonDialog(this, message, titleId);
            commonDialog.setCancelButtonVisible(false);
            commonDialog.setPositiveButton(btnTextId, new CommonDialog.DialogButtonListener()
            {

                @Override
                public void onClick()
                {
                    commonDialog.cancel();
                    BaseActivity.this.finish();
                }
            });
            commonDialog.show();
        }
    }

    /**
     * some request failed.
     * 
     * @param imgID
     * @param description
     */
    public final void showFailedView(int imgID, String description)
    {
        // Hides the loading overlay and shows the failure overlay with the retry button and
        // failedDataView hidden. A non-empty description is centred with zero left margin; an
        // empty one or an image ID of 0 or less keeps what the views showed before.
        progressShowing = false;
        progressView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        failedDataView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(description))
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) failedDescView.getLayoutParams();
            params.leftMargin = 0;
            failedDescView.setLayoutParams(params);
            failedDescView.setGravity(Gravity.CENTER);
            failedDescView.setText(description);
        }
        if (imgID > 0)
        {
            failedImage.setImageResource(imgID);
        }
    }

    /**
     * 显示失败界面
     * 
     * @param onClickListener 重试点击事件
     */
    public final void showFailedView(View.OnClickListener onClickListener)
    {
        // Only sets the retry listener; the button's visibility is not changed here, so it keeps
        // whatever an earlier call left.
        progressShowing = false;
        progressView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(onClickListener);
    }

    /**
     * Unlike the image overload, this leaves failedDataView and the text gravity unchanged and
     * only zeroes the left margin for non-empty text.
     */
    public final void showFailedView(String text)
    {
        progressShowing = false;
        progressView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text))
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) failedDescView.getLayoutParams();
            params.leftMargin = 0;
            failedDescView.setLayoutParams(params);
            failedDescView.setText(text);
        }
    }

    /**
     * 有一个确定按钮的去除同步模式对话框
     */
    public final void showMsg(int titleID, int msgID)
    {
        // Skipped once the activity is finishing. Confirming only closes the dialog; the activity
        // stays open.
        if (!isFinishing())
        {
            final CommonDialog dialog = new CommonDialog(this, titleID, msgID);
            dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener()
            {
                @Override
                public void onClick()
                {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * 有一个确定按钮的去除同步模式对话框
     */
    public final void showMsg(String msg, int titleID)
    {
        if (!isFinishing())
        {
            final CommonDialog dialog = new CommonDialog(this, msg, titleID);
            dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener()
            {
                @Override
                public void onClick()
                {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * show progress
     */
    public final void showProgress()
    {
        // Shows the overlay without registering a key or touching progressShowing, so a back press
        // is not intercepted by onKeyDown. The background alpha is 100 out of 255.
        failedView.setVisibility(View.GONE);
        progressView.getBackground().setAlpha(100);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示网络请求等待
     */
    public final void showProgress(final String key, boolean showCancel)
    {
        // A null key does nothing, not even show the overlay. Otherwise the key is registered for
        // cancelling in onDestroy, and showCancel decides whether back closes the overlay.
        if (key != null)
        {
            requestKeys.add(key);
            progressShowing = showCancel;
            failedView.setVisibility(View.GONE);
            progressView.getBackground().setAlpha(100);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show progress of dialog.
     */
    public final void showProgressDialog(final String key, boolean showCancel)
    {
        // One dialog is reused across calls, and both listeners are replaced each time so they
        // capture the latest key. Whenever the dialog goes away, by cancel, back or
        // closeProgressDialog, cancelRequest runs for that key; the second call after a cancel
        // does nothing because the key has already been handled.
        if (key != null)
        {
            requestKeys.add(key);
            progressShowing = showCancel;
            if (progressDialog == null)
            {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setCancelable(progressShowing);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    cancelRequest(key);
                    progressShowing = false;
                }
            });
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    cancelRequest(key);
                    progressShowing = false;
                }
            });
            progressDialog.show();
        }
    }
}
