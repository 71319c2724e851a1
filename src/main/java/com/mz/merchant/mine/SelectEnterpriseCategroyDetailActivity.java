/*
 * Shows the sub-categories of one industry in a three-column grid, marking those passed in as
 * preset, and returns the user's choice to the caller. Data comes from the local table
 * HistoryCategoryLevel2Table when the shared cache timestamp is recent. Otherwise it is fetched
 * from the server, after which the timestamp is refreshed and the rows saved. Confirming requires
 * at least one selection and sends back the list with the caller's currentName. The timestamp key
 * is shared by every parent id, so one fetch makes the whole table count as fresh.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

// 选择行业细分类
public class SelectEnterpriseCategroyDetailActivity extends BaseActivity {
    public static final String CATEGORY_DETAIL_CACHE_TIME = "currentDetailTime";
    @ViewInject(R.id.enterprise_categroy_gird)
    private GridView mEnterpriseCategroy;
    private PreferenceStore preferences;
    private CategorySelectAdapter categoryAdapter;
    private String currentName;
    /**
     * Holds the categories shown in the grid until confirm, when it is replaced by the adapter's
     * selection.
     */
    private List<CategoryBean> selectedCategories;
    /**
     * Never null after initData; an absent or empty extra becomes an empty list.
     */
    private List<CategoryBean> presetCategories;// 传过来的
    private List<CategoryBean> cachedCategories;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_select_enterprise_categroy);
        initData();
    }

    @OnClick({R.id.left_view, R.id.right_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
            	finish();
                break;
            case R.id.right_view:
                if (null != categoryAdapter){
                    // Without an adapter, for example while loading or after a failed request, the
                    // right button simply finishes with no result set.
                    selectedCategories = categoryAdapter.getSelectedCategories();
                    if (null == selectedCategories || selectedCategories.size() <= 0){
                        ToastUtil.show(this, R.string.fill_category_tip);
                        return;
                    }
                    Intent intent = new Intent();
                    // The list is cast to Serializable; the caller reads it back under the key
                    // category.
                    intent.putExtra("category", (Serializable) selectedCategories);
                    intent.putExtra("currentName", currentName);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }
	private void initData() {
        setTitle(R.string.select_category_detail);
        setRightTxt(R.string.sure);
        Intent intent=getIntent();
        presetCategories = (List<CategoryBean>)intent.getSerializableExtra("category");
        // A missing id gives -1, which is sent to the server and used as the ParentId filter.
        final int currentId=intent.getIntExtra("currentId", -1);
        currentName = intent.getStringExtra("currentName");
        if (null == presetCategories || presetCategories.size() <= 0){
            presetCategories = new ArrayList<CategoryBean>();
        }
        mEnterpriseCategroy.setNumColumns(3);
        selectedCategories = new ArrayList<CategoryBean>();
        
        preferences = PreferenceStore.getInstance(this);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // With no stored time the default -1 forces a server fetch.
        long cacheTime = preferences.getLong(CATEGORY_DETAIL_CACHE_TIME, -1l);
        long defferDays = DateFormatter.daysBetween(cacheTime, currentTime);
        // Stored 3 days ago reads from the database; stored 8 or more days ago refetches and
        // clears the table before saving.
        if (cacheTime <= 0 || defferDays >= 8){// 缓存时间超过8天，或没有缓存，从服务器获取
        	loadCategories(currentId,true);
        }else{
            cachedCategories = CategoryHelper.loadCategoriesFromDb(this, "HistoryCategoryLevel2Table", currentId);
            if (null == cachedCategories || cachedCategories.size() < 0){// 从本地数据库读取出错
                // Fetches without clearing, so rows already cached for other parents are kept.
                loadCategories(currentId,false);
            }else{
                for(int i =0;i<cachedCategories.size() ;i++){
                    // Filters again by ParentId after the database query, collecting the rows to
                    // show.
                    if(cachedCategories.get(i).ParentId==currentId){
                        selectedCategories.add(cachedCategories.get(i));
                    }
                }
                if (null == selectedCategories || selectedCategories.size() <= 0){// 从本地数据库没有获取到分类信息
                    // A fresh timestamp can still miss this parent, since it is shared; the rows
                    // are then fetched and appended.
                    loadCategories(currentId,false);
                }else{
                    categoryAdapter = new CategorySelectAdapter(this, selectedCategories, true,presetCategories);
                    mEnterpriseCategroy.setAdapter(categoryAdapter);
                }
            }
        }
    }

	private void loadCategories(final int parentId, final boolean clearExisting) {
		showProgress(CategoryHelper.loadCategoriesFromServer(this, parentId, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int code, String msg) {
				closeProgress();
				showFailedView(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The retry reuses the same parent id and clear flag as the failed
						// attempt.
						loadCategories(parentId,clearExisting);
					}
				});
			}

			@Override
			public void onSuccess(JSONObject result) {
				closeProgress();
                // A parse failure can leave this null; the adapter and save step receive it as is.
                selectedCategories = CategoryHelper.parseCategories(result.toString());
				categoryAdapter = new CategorySelectAdapter(SelectEnterpriseCategroyDetailActivity.this, selectedCategories, true,presetCategories);
				mEnterpriseCategroy.setAdapter(categoryAdapter);
				// The timestamp is stored before saving, so it is updated even if the database
				// write fails.
				preferences.putLong(CATEGORY_DETAIL_CACHE_TIME, Calendar.getInstance().getTimeInMillis());
				CategoryHelper.saveCategories(SelectEnterpriseCategroyDetailActivity.this, selectedCategories, "HistoryCategoryLevel2Table", clearExisting);
			}
		}), false);
	}
}
