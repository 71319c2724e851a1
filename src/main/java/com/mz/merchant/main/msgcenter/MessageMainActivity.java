/*
 * Message center screen. When its content is added, it requests MESSAGE_TYPE_LIST once, parses the
 * response into MessageMainBean items and shows them through a MessageMainAdapter. Tapping an item
 * sets its IsExist to 1, passes it back to the adapter and opens MessageListActivity with the
 * item's MessageType. The ORDER_MSG and PLATFORM_MSG codes defined here are shared with
 * MessageListActivity and MessageListAdapter.
 */
package com.mz.merchant.main.msgcenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterListView;

import java.util.List;

import org.json.JSONObject;

public class MessageMainActivity extends BaseActivity
{
    @ViewInject(R.id.message_main_list)
    private AdapterListView mListView;

    /**
     * Category codes compared with the MessageType that is forwarded to MessageListActivity and
     * MessageListAdapter.
     */
    public static final int ORDER_MSG = 550;

    public static final int PLATFORM_MSG = 551;

    private List<MessageMainBean> messages;
    

	/**
	 * Parses the response into a BaseResponseBean and returns its Data list. If parsing throws,
	 * the stack trace is printed and the Data of the freshly constructed bean is returned.
	 */
	private List<MessageMainBean> parseMessages(String msg)
	{
		BaseResponseBean<List<MessageMainBean>> baseResponseBean = new BaseResponseBean<List<MessageMainBean>>();
		try
		{
			Gson gson = new Gson();
			
			baseResponseBean = gson.fromJson(msg,
					new TypeToken<BaseResponseBean<List<MessageMainBean>>>(){}.getType());
			
			return baseResponseBean.Data;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return baseResponseBean.Data;
	}
	
	private void loadMessageTypes()
	{
		showProgress(HttpClient.getInstance(this).get(
				ApiUrls.MESSAGE_TYPE_LIST,
				new ResponseCallback<JSONObject>(this)
				{

					@Override
					public void onFailure(int errorCode, String errorString)
					{
						closeProgress();
						ToastUtil.show(MessageMainActivity.this, ShareApi.extractErrorMessage(errorString));
					}

					@Override
					public void onSuccess(JSONObject json)
					{
						closeProgress();
						messages=parseMessages(json.toString());
						showMessageTypes();
					}
				}
				), false);
	}
	
	private void showMessageTypes()
	{
		// A null or empty list leaves the list view with no adapter and no click handler.
		if(messages == null || messages.size() < 1) return;
		final MessageMainAdapter adapter=new MessageMainAdapter(this,messages);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	
            	/*小图标：未读显示，需要变成已读去掉时*/
            	MessageMainBean item=messages.get(position);
            	item.IsExist=1;
            	// The changed item is written back at the same position, in the list that is also
            	// held in messages.
            	adapter.setBean(position, item);
            	
                Intent intent = new Intent(MessageMainActivity.this, MessageListActivity.class);
                // MessageListActivity uses this value for its title, its row layout and the
                // MessageType request parameter.
                intent.putExtra(MessageListActivity.MSG_PLATFORM_TYPE,item.MessageType);
                startActivity(intent);
            }
        });
	}
    @Override
    public void addViewIntoContent()
    {
        addView(R.layout.activity_message_main);
        setTitle(R.string.message_center);
        // The category list is loaded once, here, and not again when the screen resumes.
        loadMessageTypes();
    }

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
