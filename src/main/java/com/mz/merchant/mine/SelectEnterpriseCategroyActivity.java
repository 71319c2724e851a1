/*
 * Shows top-level enterprise categories in a four-column grid and passes the chosen one back to
 * the caller or on to SelectEnterpriseCategroyDetailActivity. The list is read from the local
 * table HistoryCategoryLevel1Table when the cached timestamp is under eight days old and the table
 * has rows. Otherwise it is fetched from the server, shown, and saved with a fresh timestamp. With
 * the overCurrentActivity extra, a tap returns the chosen id and name at once. Without it, the
 * detail screen's result is relayed back to the caller.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.DateFormatter;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class SelectEnterpriseCategroyActivity extends BaseActivity {
    /**
     * Parent id sent when requesting the top level from the server.
     */
    public static final int PARENT_ID = 0;
    public static final int CHILD_ID = 1;
    public static final String OVER_CURRENT_ACTIVITY = "overCurrentActivity";
    public static final String CURRENT_ID = "currentId";
    public static final String CURRENT_PARENT_NAME = "currentName";
    /**
     * Preference key for the time, in milliseconds, of the last successful server load.
     */
    public static final String CATEGORY_CACHE_TIME = "currentTime";
    private CategorySelectAdapter mAdapter;
    private List<CategoryBean> categories;
    private List<CategoryBean> parentCategories;
    private PreferenceStore mCache;
    private boolean overCurrent;

    @ViewInject(R.id.enterprise_categroy_gird)
    private GridView mGridView;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_select_enterprise_categroy);
        setTitle(R.string.select_category);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Earlier child selections passed in by the caller, if any. An absent extra becomes an
        // empty list, so the later checks never see null.
        parentCategories = (List<CategoryBean>) intent.getSerializableExtra("category");
        overCurrent = intent.getBooleanExtra(OVER_CURRENT_ACTIVITY, false);
        if (parentCategories == null) {
            parentCategories = new ArrayList<>();
        }
        mGridView.setNumColumns(4);
        mCache = PreferenceStore.getInstance(this);
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // -1 means never loaded, and the cacheTime > 0 check keeps that case on the server path.
        // Otherwise a save 3 days ago gives day 3 and reads the table, while 8 or more days
        // triggers a refetch.
        long cacheTime = mCache.getLong(CATEGORY_CACHE_TIME, -1L);
        long day = DateFormatter.daysBetween(cacheTime, nowTime);
        if (cacheTime > 0 && day < 8L) {
            categories = CategoryHelper.loadCategoriesFromDb(this, "HistoryCategoryLevel1Table", 0);
            // An empty or missing table falls back to the server even while the timestamp is
            // fresh.
            if (categories == null || categories.size() <= 0) {
                loadCategories();
            } else {
                mAdapter = new CategorySelectAdapter(SelectEnterpriseCategroyActivity.this, categories, false, null);
                mGridView.setAdapter(mAdapter);
            }
        } else {
            loadCategories();
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                CategoryBean bean = mAdapter.getCategory(position);
                if (overCurrent) {
                    intent.putExtra(CURRENT_ID, bean.IndustryId);
                    intent.putExtra("currentName", bean.Name);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Earlier selections are forwarded only if the first one's ParentId equals the
                    // tapped IndustryId. Picking a different parent opens the detail screen with
                    // no preselection.
                    if ((parentCategories != null && parentCategories.size() > 0) && (parentCategories.get(0).ParentId == bean.IndustryId)) {
                        intent.putExtra("category", (Serializable) parentCategories);
                    }
                    intent.putExtra(CURRENT_ID, bean.IndustryId);
                    intent.putExtra("currentName", bean.Name);
                    intent.setClass(SelectEnterpriseCategroyActivity.this, SelectEnterpriseCategroyDetailActivity.class);
                    // Request code 0x78 is matched in onActivityResult.
                    startActivityForResult(intent, 0x78);
                }
            }
        });
    }

    private void loadCategories() {
        showProgress(CategoryHelper.loadCategoriesFromServer(this, PARENT_ID, new ResponseCallback<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject content) {
                closeProgress();
                // The timestamp and table are updated only on success, so a failure leaves the old
                // cache state untouched. The failure view's retry calls this method again.
                categories = CategoryHelper.parseCategories(content.toString());
                mAdapter = new CategorySelectAdapter(SelectEnterpriseCategroyActivity.this, categories, false, null);
                mGridView.setAdapter(mAdapter);
                mCache.putLong(CATEGORY_CACHE_TIME, Calendar.getInstance().getTimeInMillis());
                CategoryHelper.saveCategories(SelectEnterpriseCategroyActivity.this, categories, "HistoryCategoryLevel1Table", true);
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCategories();
                    }
                });
            }
        }), false);
    }

    @OnClick({R.id.left_view, R.id.right_view})
    public void onClick(View view) {
        // Only left_view has a case; a tap on right_view falls through and does nothing.
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with a non-empty category list is relayed. The list and the parent
        // name go back to this screen's caller, and this screen closes. Any other result leaves
        // the user here to pick again.
        if (requestCode == 0x78 && resultCode == RESULT_OK) {
            List<CategoryBean> beans = (List<CategoryBean>) data.getSerializableExtra("category");
            String name = data.getStringExtra(CURRENT_PARENT_NAME);
            if (beans != null && beans.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("category", (Serializable) beans);
                intent.putExtra("currentName", name);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
