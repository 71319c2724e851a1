/*
 * Lists the messages of one category, chosen by the MSG_PLATFORM_TYPE extra. It builds a
 * MessageListAdapter that sends that type as MessageType to MESSAGE_LIST. A swipe delete opens a
 * confirmation dialog; only after the user confirms does it post DELETE_MESSAGE, and the row is
 * removed from the adapter only when the server reports success.
 */
package com.mz.merchant.main.msgcenter;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONObject;

public class MessageListActivity extends BaseActivity
{

    @ViewInject(R.id.order_management)
    private PullToRefreshSwipeListView mListView;

    public MessageListAdapter mAdapter;

    /**
     * Intent extra key; its value is expected to be MessageMainActivity.ORDER_MSG or PLATFORM_MSG.
     */
    public static final String MSG_PLATFORM_TYPE = "msgPlatformType";

    /**
     * Nothing is sent until the positive button is pressed; both buttons close the dialog first.
     */
    private void confirmDelete(final long messageId, final int position)
    {
        final CommonDialog dialog = new CommonDialog(this, R.string.delete_msg_tip, 0);
        dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener()
        {
            @Override
            public void onClick()
            {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.delete, new CommonDialog.DialogButtonListener()
        {
            @Override
            public void onClick()
            {
                dialog.dismiss();
                deleteMessage(messageId, position);
            }
        });
        dialog.show();
    }

    /**
     * Removes the row at the position captured when the delete was requested, and only from the
     * success callback.
     */
    private void deleteMessage(long messageId, final int position)
    {
        final RequestParams params = new RequestParams();
        params.put("MessageId", messageId);
        showProgress(HttpClient.getInstance(this).post(ApiUrls.DELETE_MESSAGE, params,
                new ResponseCallback<JSONObject>(this)
                {
                    @Override
                    public void onFailure(int errorCode, String errorString)
                    {
                        closeProgress();
                        // On failure the row stays in the list and the server's error message is
                        // shown as a toast.
                        ToastUtil.show(MessageListActivity.this,
                                ShareApi.extractErrorMessage(errorString));
                    }

                    @Override
                    public void onSuccess(JSONObject json)
                    {
                        closeProgress();
                        mAdapter.removeItem(position);
                    }
                }), false);
    }

    @Override
    public void addViewIntoContent()
    {

        addView(R.layout.activity_order_management);
        mListView.setBackgroundResource(R.color.layout_grey_bg);
        // Stays -1 when there is no intent or no extra; the title is then left unchanged and -1 is
        // sent as MessageType.
        int msgPlatformType = -1;
        Intent intent = this.getIntent();
        if(intent != null)
        {
            msgPlatformType = intent.getIntExtra(MSG_PLATFORM_TYPE, -1);
        }
        if(MessageMainActivity.ORDER_MSG == msgPlatformType)
        {
            setTitle(R.string.message_order);
            mListView.setPullLoadEnabled(true);
        }
        else if(MessageMainActivity.PLATFORM_MSG == msgPlatformType)
        {
            setTitle(R.string.message_platform);
        }
        // Pull-to-load is switched on for every type, whatever branch ran above.
        mListView.setPullLoadEnabled(true);
        RequestParams params = new RequestParams();
        params.put("MessageType", msgPlatformType);
        // The adapter is given the same type so it picks the order or the platform row layout.
        mAdapter = new MessageListAdapter(this, mListView, ApiUrls.MESSAGE_LIST, params, msgPlatformType);

        mAdapter.setEmptyIcon(R.drawable.msg_no_data_icon);
        mAdapter.setEmptySubtitle(-1);
        mAdapter.setEmptyText(R.string.msg_no_data_tip);
        mAdapter.setOnItemDeleteListener(new PullToRefreshAdapter.OnItemDeleteListener()
        {
            @Override
            public boolean onItemDelete(int position)
            {
                // The message id is read from the adapter's data at the swiped position and
                // carried through the dialog to the delete request.
                MessageListBean messageBean = (MessageListBean)mAdapter.getItem(position);
                confirmDelete(messageBean.MessageId, position);
                return false;
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * The left title-bar view closes the screen.
     */
    @OnClick({R.id.left_view})
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.left_view:
                finish();
                break;
        }
    }
}
