/*
 * Shows a two-level list of ecology circles in an ExpandableListView. On start it requests area
 * code 0, which the callback treats as the parent level and parses into parentList. Tapping a
 * group requests that group's AreaCode and puts the result into that parent's ChildList.
 * parentList is shared with EcologyCircleAdapter, so each response is written into it in place and
 * followed by notifyDataSetChanged. Both loads go through HeadClubApi.requestEcologyCircle behind
 * a progress dialog, and failures or parse errors are shown as a toast.
 */
package com.mz.merchant.club.headclub;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Title: EcologyCircleActivity.java
 * @Package com.mz.merchant.club.headclub
 * @Description: 生态圈
 * 
 */
public class EcologyCircleActivity extends BaseActivity {
    
    @ViewInject(R.id.pull_to_refresh_expand_list)
    private ExpandableListView mListView;
    
    private EcologyCircleAdapter adapter;
    
    /**
     * Filled in place by clear and addAll rather than reassigned, and handed to the adapter when
     * it is constructed.
     */
    private ArrayList<EcologyCircleParentBean> parentList = new ArrayList<EcologyCircleParentBean>();
    
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_ecology_expand_list);
        setTitle(ResourceUtil.getString(R.string.head_club_ecology));
        
        adapter = new EcologyCircleAdapter(this, parentList);
        mListView.setAdapter(adapter);
        mListView.setOnGroupClickListener(new OnGroupClickListener() {
            
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // groupPosition is used directly as an index into parentList.
                EcologyCircleParentBean bean = parentList.get(groupPosition);
                // Each tap requests the children from the server again, even for a group that is
                // already loaded; on success the previous ChildList is cleared and refilled.
                loadChildren(bean.AreaCode, groupPosition);
                // Returning false lets the ExpandableListView carry out its own expand or collapse
                // for the tapped group.
                return false;
            }
        });
        mListView.setOnChildClickListener(new OnChildClickListener() {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                
                // Returning false leaves the child click unhandled.
                return false;
            }
        });
        // Area code 0 selects the parent level; the position argument is not read on that branch.
        loadChildren(0, 0);
    }
    
    // areaCode 为 0 时加载父生态圈，否则加载该区域的子生态圈
    private void loadChildren(final long areaCode, final int parentPosition){
        
        showProgressDialog(HeadClubApi.requestEcologyCircle(this, areaCode, new ResponseCallback<JSONObject>(this) {

            @Override
            public void onFailure(int statusCode, String content) {
                closeProgressDialog();
                ToastUtil.show(EcologyCircleActivity.this,
                        com.mz.platform.base.ShareApi.extractErrorMessage(content));
            }

            @Override
            public void onSuccess(JSONObject arg0) {
                closeProgressDialog();
                try {
                    if (arg0 != null) {
                        // One callback serves both levels, and the captured areaCode decides which
                        // bean type the Data field is parsed into.
                        if (areaCode == 0) {
                            // Data is read as a string with optString and parsed by Gson into a
                            // PageBean whose PageData holds the rows; if parsing fails or PageData
                            // is null, the exception is caught below and shown as a toast.
                            PageBean<EcologyCircleParentBean> thisBean = new Gson().fromJson(arg0.optString("Data"),
                                    new TypeToken<PageBean<EcologyCircleParentBean>>() {
                                    }.getType());
                            
                            parentList.clear();
                            parentList.addAll(thisBean.PageData);

                        } else {
                           
                            PageBean<EcologyCircleBean> thisBean = new Gson().fromJson(arg0.optString("Data"),
                                    new TypeToken<PageBean<EcologyCircleBean>>() {
                                    }.getType());
                            
                            // parentPosition was captured when the group was tapped, so parentList
                            // must still hold that entry when the response arrives.
                            EcologyCircleParentBean parent = parentList.get(parentPosition);
                            parent.ChildList.clear();
                            parent.ChildList.addAll(thisBean.PageData);
                            
                        }
                        
                        // Called on either branch so the adapter redraws from the updated lists.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The raw response text is passed to extractErrorMessage to build the toast
                    // message.
                    ToastUtil.show(EcologyCircleActivity.this,
                            com.mz.platform.base.ShareApi.extractErrorMessage(String.valueOf(arg0)));
                }
                
            }
        }), true);
        
    }
    
    @OnClick(R.id.left_view)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
                
            default:
                break;
        }
    }
    
}
