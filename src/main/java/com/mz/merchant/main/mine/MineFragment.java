/*
 * Fragment that shows the signed-in user's profile card and routes its rows to the matching
 * settings screens. On each resume it first draws any cached userInfo, then, if
 * AppState.currentUser is set, requests USER_INFO and redraws once the response is parsed. Click
 * handling reads the status codes of the last fetched userInfo to choose which screen to open.
 * When AppState.debugEnabled is set, a long press on the mzApi layout opens a server menu; the
 * chosen index is saved to preferences and the process is restarted. Views are bound in
 * getContainerView, and mOptions for the head image is set in initData.
 */
package com.mz.merchant.main.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.mine.AddAlipayAccountActivity;
import com.mz.merchant.mine.AlipayAccountActivity;
import com.mz.merchant.mine.CommonSettingActivity;
import com.mz.merchant.mine.EnterpriseQualificationActivity;
import com.mz.merchant.mine.PersonalInformationActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.BitmapHelper;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;

import org.json.JSONObject;

public class MineFragment extends BaseFragment
{
    @ViewInject(R.id.customer_info_cover_img)
    public ImageView mCoverCustomerImg;

    @ViewInject(R.id.check_mzApi_ly)
    public LinearLayout mCheckMzapiLy;

    @ViewInject(R.id.user_head)
    public ImageView mHeadImg;// 头像

    @ViewInject(R.id.user_name)
    public TextView mUserName;// 姓名

    @ViewInject(R.id.user_phone)
    public TextView mUserPhone;// 电话

    @ViewInject(R.id.user_company)
    public TextView mUserCompany;

    @ViewInject(R.id.enterprise_apitude_des)
    public TextView mApitudeDes;

    @ViewInject(R.id.personal_info_des)
    public TextView mInfoDes;

    @ViewInject(R.id.pay_account_des)
    public TextView mPayDes;

    /**
     * Image options for the round head picture, built in initData and used by
     * setCoverCustomerInfo.
     */
    public ImageOptions mOptions;

    /**
     * Passed to ImageView.setAlpha(int), which takes 0 to 255, so the cover photo is drawn at
     * about a quarter of full opacity.
     */
    private int coverAlpha = 61;

    /**
     * Stays null until the first successful USER_INFO response; showUserInfo and the click handler
     * both check for that.
     */
    private UserInfoBean userInfo;

    private PreferenceStore preferences;

    /**
     * Returns at once when nothing has been fetched. It copies IntOrgStatus into
     * AppState.currentUser so that code reading the shared user sees the refreshed status, then
     * fills the header text views. It attaches the long-press listener again on every call.
     */
    private void showUserInfo()
    {

        if(null == userInfo) return;
        if(null != AppState.currentUser) AppState.currentUser.IntOrgStatus = userInfo.IntOrgStatus;
        setCoverCustomerInfo(coverAlpha, userInfo.HeadUrl);
        mUserName.setText(userInfo.TrueName);
        mUserPhone.setText(userInfo.Tel);
        mUserCompany.setText(userInfo.OrgName);

        mApitudeDes.setText(userInfo.OrgStatus);
        mInfoDes.setText(userInfo.PersonalInfo);
        mPayDes.setText(userInfo.AlipayStatus);
        mCheckMzapiLy.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View arg0)
            {
                showServerMenu();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void showServerMenu()
    {
        if(!AppState.debugEnabled) return;
        PopupMenu menu = new PopupMenu(mContext);
        String[] entries = ResourceUtil.getStringArray(R.array.mzapi_items);
        // The entry at index maxRetries + 1 is the current server, because menu position 0 stands
        // for the stored value -1; with a stored value of 2, entry 3 is the one shown in
        // parentheses.
        String choosedEntry = entries[AppState.maxRetries + 1];
        int cnt = entries.length;
        String[] popoEntries = new String[cnt];
        for(int i = 0; i < cnt; i++)
        {
            if(i != AppState.maxRetries + 1) popoEntries[i] = entries[i];
            else popoEntries[i] = "(" + choosedEntry + ")";
        }
        menu.addLabels(popoEntries);
        preferences = PreferenceStore.getInstance(mContext);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each position from 0 to 6 maps to position minus one, so position 3 stores 2;
                // any position past 6 keeps the default of 0.
                int serverLocationSwitch = 0;
                switch(position)
                {
                    case 0:
                        serverLocationSwitch = -1;
                        break;
                    case 1:
                        serverLocationSwitch = 0;
                        break;
                    case 2:
                        serverLocationSwitch = 1;
                        break;
                    case 3:
                        serverLocationSwitch = 2;
                        break;
                    case 4:
                        serverLocationSwitch = 3;
                        break;
                    case 5:
                        serverLocationSwitch = 4;
                        break;
                    case 6:
                        serverLocationSwitch = 5;
                        break;
                }
                // Choosing the entry that is already active does nothing. Otherwise the value is
                // committed before the process is killed, so the new process reads it at startup.
                if(serverLocationSwitch != AppState.maxRetries)
                {
                    preferences.putInt("server_location_switch", serverLocationSwitch);
                    preferences.commit();
                    // The launcher activity is started before the process is ended, so the app
                    // comes back up with the new server setting.
                    restartApp();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);// 干掉Dalvik虚拟机，释放所有资源
                }
            }
        });
        menu.showAsDropDown(mCheckMzapiLy);
    }

    private void restartApp()
    {
        // Builds the package's own launch intent; CLEAR_TOP removes any activities above it if it
        // is already in the task.
        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(i);
    }

    /**
     * Bound through the OnClick annotation to the head image and the four setting rows; a row
     * whose rule yields no intent opens nothing.
     */
    @OnClick({R.id.user_head, R.id.enterprise_apitude_container, R.id.personal_info_container,
        R.id.pay_account_container, R.id.setting_container})
    private void onClick(View v)
    {

        Intent intent = null;
        switch(v.getId())
        {
            case R.id.user_head:
                intent = new Intent(mContext, PersonalInformationActivity.class);
                break;
            case R.id.enterprise_apitude_container:
                // The qualification screen opens only after userInfo has loaded and while
                // IntOrgStatus is not 2; otherwise the tap does nothing.
                if(null != userInfo && userInfo.IntOrgStatus != 2)
                    intent = new Intent(mContext, EnterpriseQualificationActivity.class);
                break;
            case R.id.personal_info_container:
                intent = new Intent(mContext, PersonalInformationActivity.class);
                break;
            case R.id.pay_account_container:
                // IntAlipayStatus 1 opens the existing-account screen; any other value, or no
                // userInfo yet, opens the add-account screen.
                if(null != userInfo && userInfo.IntAlipayStatus == 1)
                    intent = new Intent(mContext, AlipayAccountActivity.class);
                else intent = new Intent(mContext, AddAlipayAccountActivity.class);

                break;
            case R.id.setting_container:
                intent = new Intent(mContext, CommonSettingActivity.class);
                break;
        }
        if(null != intent) startActivity(intent);
    }

    @Override
    public View getContainerView()
    {

        // Annotated fields stay null until ViewUtils.inject runs here, so no other method may
        // touch them before the view is created.
        View view = View.inflate(getActivity(), R.layout.layout_fragment_mine, null);
        ViewUtils.inject(this, view);
        return view;
    }

    /**
     * Parses the whole response with Gson into BaseResponseBean and returns its Data. If parsing
     * throws, the stack trace is printed and the Data of the freshly constructed bean is returned
     * instead.
     */
    public static UserInfoBean parseUserInfo(String data)
    {

        BaseResponseBean<UserInfoBean> baseResponseBean = new BaseResponseBean<UserInfoBean>();
        try
        {
            Gson gson = new Gson();

            baseResponseBean = gson.fromJson(data,
                    new TypeToken<BaseResponseBean<UserInfoBean>>()
                    {
                    }.getType());

            return baseResponseBean.Data;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return baseResponseBean.Data;
    }

    public void getUserInfo()
    {

        // The fragment must be hosted by a BaseActivity; the request key returned by the get call
        // is registered with that activity.
        final BaseActivity activity = (BaseActivity)mContext;
        activity.addRequestKey(HttpClient.getInstance(mContext).get(ApiUrls.USER_INFO,
                new ResponseCallback<JSONObject>(this)
                {

                    @Override
                    public void onFailure(int errorCode, String errorString)
                    {

                        // Only the progress indicator is closed on failure; userInfo and the
                        // screen keep their earlier values.
                        activity.closeProgress();
                    }

                    @Override
                    public void onSuccess(JSONObject json)
                    {

                        activity.closeProgress();
                        // A null parse result is stored as is, and showUserInfo then returns
                        // without changing the views.
                        userInfo = parseUserInfo(json.toString());
                        showUserInfo();
                    }
                }));
    }

    @Override
    public void initData()
    {

        mOptions = BitmapHelper.buildOptionsForStyle(3042);
    }

    @Override
    public void onResume()
    {

        super.onResume();
        // Cached data is drawn first so the card is not blank while the refresh is pending; the
        // request is only sent when a user is signed in.
        showUserInfo();
        if(AppState.currentUser != null) getUserInfo();
    }

    /**
     * The cover image is loaded and faded only when imgUrl is non-empty, while the head image is
     * requested with mOptions in every case, even with an empty URL.
     */
    public void setCoverCustomerInfo(int alpha, String imgUrl)
    {

        if(!TextUtils.isEmpty(imgUrl))
        {
            ImageLoader loader = ImageLoader.getInstance(mContext);
            ImageOptions options = BitmapHelper
                    .buildOptionsForStyle(3037);
            loader.displayImage(imgUrl, mCoverCustomerImg, options);
            mCoverCustomerImg.setAlpha(alpha);
        }
        ImageLoader.getInstance(mContext).displayImage(imgUrl, mHeadImg, mOptions);
    }

}
