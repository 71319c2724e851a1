/*
 * Lets the user choose one targeting area and returns it to the caller as a single-item
 * ArrayList<AreaBean> under LIST_DATA_KEY. The whole country is returned at once. Province, city
 * and district go through MzDataPicker. A range is chosen on MapSelectActivity, and its result
 * comes back through onActivityResult. Each path ends in finishWithArea, which sets RESULT_OK and
 * closes the screen.
 */
package com.mz.platform.common.area;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.widget.datapicker.MzDataPicker;

import java.util.ArrayList;

/**
 * 设置一个定向地域：全国、某省、某市、某区县，或地图上一点及其半径范围。
 * 选定后以listDataKey返回只含这一项的ArrayList<AreaBean>
 */
public class AreaSettingActivity extends BaseActivity
{
    public static final String LIST_DATA_KEY = "listDataKey";

    private static final int REQUEST_MAP = 100;

    private int titleId;
    private int mapShowType;

    @Override
    public void addViewIntoContent()
    {
        addView(R.layout.activity_area_setting);
        Intent intent = getIntent();
        titleId = intent.getIntExtra(MapSelectActivity.TITLE_ID, 0);
        // The title and map display type are passed on unchanged to the map screen. A missing
        // title falls back to the default area title.
        mapShowType = intent.getIntExtra(MapSelectActivity.TAG_MAP_SHOW_TYPE, MapSelectActivity.TYPE_SHOW_CIRCLE_OVERLAY);
        setTitle(titleId > 0 ? titleId : R.string.area_setting_title);
    }

    @OnClick({ R.id.left_view, R.id.area_setting_all, R.id.area_setting_province, R.id.area_setting_city,
            R.id.area_setting_district, R.id.area_setting_range })
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_view:
                finish();
                break;
            case R.id.area_setting_all:
                AreaBean area = new AreaBean();
                // Type 1 means all regions, so no other field is set.
                area.PutRegionalType = 1;
                finishWithArea(area);
                break;
            case R.id.area_setting_province:
                pickRegion(0, 2, R.string.area_setting_province);
                break;
            case R.id.area_setting_city:
                pickRegion(1, 3, R.string.area_setting_city);
                break;
            case R.id.area_setting_district:
                pickRegion(3, 4, R.string.area_setting_district);
                break;
            case R.id.area_setting_range:
                Intent intent = new Intent(this, MapSelectActivity.class);
                intent.putExtra(MapSelectActivity.TITLE_ID, titleId);
                intent.putExtra(MapSelectActivity.TAG_MAP_SHOW_TYPE, mapShowType);
                // The map screen returns an AreaBean, which is read in onActivityResult under
                // REQUEST_MAP.
                intent.putExtra(MapSelectActivity.MAP_TYPE_MAP, MapSelectActivity.TYPE_LOCATION_ONLY);
                startActivityForResult(intent, REQUEST_MAP);
                break;
            default:
                break;
        }
    }

    /**
     * 用地区选择器选一个省(pickerType 0)、市(1)或区县(3)
     */
    private void pickRegion(int pickerType, final int regionalType, int titleId)
    {
        MzDataPicker.show(pickerType, this, ResourceUtil.getString(titleId), new MzDataPicker.CustomPickListener()
        {
            @Override
            public void onResult(int provinceId, int provinceIndex, String provinceName, int cityId, int cityIndex,
                    String cityName, int districtId, int districtIndex, String districtName)
            {
                AreaBean area = new AreaBean();
                area.PutRegionalType = regionalType;
                area.ProvinceId = provinceId;
                area.Province = provinceName;
                // Fills fields down to the chosen level. For example, a city pick (type 3) keeps
                // the province and city and leaves the district id at 0 and the district name
                // null.
                if (regionalType >= 3)
                {
                    area.CityId = cityId;
                    area.City = cityName;
                }
                if (regionalType == 4)
                {
                    area.DistrictId = districtId;
                    area.District = districtName;
                }
                finishWithArea(area);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled map screen or missing data leaves this screen open for another choice.
        if (requestCode == REQUEST_MAP && resultCode == RESULT_OK && data != null)
        {
            AreaBean area = (AreaBean) data.getSerializableExtra(MapSelectActivity.MAP_DATA_KEY);
            if (area != null)
            {
                // Whatever the map screen returned, the area is marked as type 5, a range.
                area.PutRegionalType = 5;
                finishWithArea(area);
            }
        }
    }

    private void finishWithArea(AreaBean area)
    {
        // Always a one-item list, which is the list shape the caller reads.
        ArrayList<AreaBean> areas = new ArrayList<AreaBean>();
        areas.add(area);
        Intent data = new Intent();
        data.putExtra(LIST_DATA_KEY, areas);
        setResult(RESULT_OK, data);
        finish();
    }
}
