/*
 * Covers the enterprise qualification form in three states. It is filed new from the status dialog
 * that the main screen shows when EnterpriseStatus is 0. It is reloaded from the mine tab with
 * audit messages when filed. It is read-only once certified, when only the sponsor phone and
 * address are saved. followForResult fills a one-element array with the IntentForResult of each
 * start, and giveBack later uses that entry to return the result to the caller. Each submit is
 * checked against the toast for the next missing field, in the order the form validates.
 */
package com.mz.merchant.mine;

import static com.mz.merchant.mine.PersonalInfoTest.cropPicture;
import static com.mz.merchant.mine.SettingsTest.followForResult;
import static com.mz.merchant.mine.SettingsTest.giveBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.MainActivity;
import com.mz.platform.common.area.AreaDataHelper;
import com.mz.platform.widget.datapicker.view.TextWheelPicker;
import com.mz.standin.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Enterprise qualification: filed from the main screen's dialog, loaded from the mine tab, read-only. */
public class EnterpriseQualificationTest extends AppTest
{
    /**
     * A filed enterprise as getEnterpriseInfo returns it, with %s as the sponsor phone: empty for
     * none, or a phone for a filed sponsor. It holds ids for province, city and district, one
     * detail industry 51 under parent 5, the licence picture L0 and two audit messages.
     */
    private static final String FILED = "{\"EnterpriseId\":1001,\"Name\":\"示例商贸有限公司\",\"Tel\":\"075512345678\","
            + "\"Province\":\"广东省\",\"ProvinceId\":1,\"City\":\"深圳市\",\"CityId\":11,\"District\":\"南山区\",\"DistrictId\":111,"
            + "\"Address\":\"科技园1号\",\"BusinessLicenseNo\":\"91440300\",\"BusinessEndDate\":\"2030-06-30T00:00:00\","
            + "\"BusinessLicensePicId\":\"L0\",\"BusinessLicensePicUrl\":\"${base}images/licence.png\",\"SponsorPhone\":\"%s\","
            + "\"ParentIndustry\":\"餐饮\",\"ParentIndustryId\":5,\"Industrys\":[{\"IndustryId\":51,\"ParentId\":5,\"Name\":\"中餐\"}],"
            + "\"AuditMessages\":{\"NameErrmsg\":\"名称与执照不符\",\"OtherErrmsg\":\"执照模糊\"}}";

    /**
     * Casts a picker dialog's wheel so its current item can be read and set.
     */
    private static TextWheelPicker wheel(Dialog dialog, int id)
    {
        return (TextWheelPicker) dialog.findViewById(id);
    }

    /**
     * Submits with right_view and expects the toast for the given missing field.
     */
    private void submitAndExpect(Activity activity, int tip)
    {
        click(activity, R.id.right_view);
        assertEquals(activity.getString(tip), latestToast());
    }

    @Test
    public void fileFromTheQualificationDialog() throws Exception
    {
        logIn();
        // With EnterpriseStatus 0, the main screen is expected to show the status dialog with
        // not_submit_merchant_qualifications and an open_merchant button.
        AppState.currentUser.EnterpriseStatus = 0;
        // One province and one city with two districts, 111 and 112, so the district wheel has a
        // second item to move to.
        answer(ApiUrls.AREA_LIST, "[{\"RegionId\":1,\"ParentId\":0,\"Name\":\"广东省\"},{\"RegionId\":11,\"ParentId\":1,\"Name\":\"深圳市\"},"
                + "{\"RegionId\":111,\"ParentId\":11,\"Name\":\"南山区\"},{\"RegionId\":112,\"ParentId\":11,\"Name\":\"福田区\"}]");
        MainActivity main = start(MainActivity.class);
        // Loaded against the started main screen and settled before the dialog is read.
        AreaDataHelper.updateAreaData(main);
        settle();
        Dialog status = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.not_submit_merchant_qualifications), ((android.widget.TextView) status.findViewById(R.id.merchant_statue)).getText().toString());
        status.findViewById(R.id.open_merchant).performClick();
        ShadowActivity.IntentForResult[] toForm = new ShadowActivity.IntentForResult[1];
        Activity form = followForResult(main, EnterpriseQualificationActivity.class, toForm);
        // The form is started for result with request code 104, and a new filing makes no
        // getEnterpriseInfo request.
        assertEquals(104, toForm[0].requestCode);
        assertNull(server.last(ApiUrls.getEnterpriseInfo));

        submitAndExpect(form, R.string.fill_enterprise_name_tip);
        type(form, R.id.nameInput, "新开小馆");
        submitAndExpect(form, R.string.fill_category_tip);

        // the category: a first level, then its details
        answer(ApiUrls.GET_INDUSTRY_CATEGORIES, "[{\"IndustryId\":5,\"ParentId\":0,\"Name\":\"餐饮\"},{\"IndustryId\":6,\"ParentId\":0,\"Name\":\"零售\"}]");
        click(form, R.id.categoryInput);
        ShadowActivity.IntentForResult[] toCategory = new ShadowActivity.IntentForResult[1];
        Activity category = followForResult(form, SelectEnterpriseCategroyActivity.class, toCategory);
        // The first level is requested with ParentId 0. Clicking cell 0, 餐饮 with id 5, then
        // requests its details with ParentId 5.
        assertEquals("0", server.last(ApiUrls.GET_INDUSTRY_CATEGORIES).fields.get("ParentId"));
        GridView firstLevel = (GridView) category.findViewById(R.id.enterprise_categroy_gird);
        assertEquals(2, firstLevel.getAdapter().getCount());
        answer(ApiUrls.GET_INDUSTRY_CATEGORIES, "[{\"IndustryId\":51,\"ParentId\":5,\"Name\":\"中餐\"},{\"IndustryId\":52,\"ParentId\":5,\"Name\":\"西餐\"},"
                + "{\"IndustryId\":53,\"ParentId\":5,\"Name\":\"快餐\"}]");
        firstLevel.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult[] toDetail = new ShadowActivity.IntentForResult[1];
        Activity detail = followForResult(category, SelectEnterpriseCategroyDetailActivity.class, toDetail);
        assertEquals("5", server.last(ApiUrls.GET_INDUSTRY_CATEGORIES).fields.get("ParentId"));
        click(detail, R.id.right_view);
        // Confirming with no detail chosen toasts fill_category_tip again.
        assertEquals(detail.getString(R.string.fill_category_tip), latestToast());
        GridView details = (GridView) detail.findViewById(R.id.enterprise_categroy_gird);
        // Detail cells are built through the adapter and their layout_category_detai clicked,
        // choosing 中餐 and 快餐; their ids 51 and 53 are sent later as [51,53].
        details.getAdapter().getView(0, null, details).findViewById(R.id.layout_category_detai).performClick();
        details.getAdapter().getView(2, null, details).findViewById(R.id.layout_category_detai).performClick();
        click(detail, R.id.right_view);
        // Results pass back in order, detail to category and then category to form, and the form
        // joins the parent and details with two spaces.
        giveBack(detail, category, toDetail[0]);
        giveBack(category, form, toCategory[0]);
        assertEquals("餐饮  中餐  快餐", text(form, R.id.categoryInput));

        // the area: the first province and city, the second district
        submitAndExpect(form, R.string.select_map_address_tip);
        click(form, R.id.addressInput);
        Dialog area = ShadowDialog.getLatestDialog();
        // Only the district wheel moves. Item 1 is 福田区, id 112, while province 1 and city 11 stay
        // on their first items.
        wheel(area, R.id.daypicker_day).setCurrentItem(1);
        area.findViewById(R.id.daypicker_ok).performClick();
        assertEquals("广东省 深圳市 福田区", text(form, R.id.addressInput));

        submitAndExpect(form, R.string.edit_address_tip);
        type(form, R.id.detailAddressInput, "华强北2号");
        submitAndExpect(form, R.string.fill_company_business_tip);

        // the licence picture
        GridView licence = (GridView) form.findViewById(R.id.license_images);
        // Clicking the empty licence grid starts the crop flow. cropPicture from PersonalInfoTest
        // returns a 1200 by 850 picture, and the upload answers L1.
        licence.performItemClick(null, 0, 0);
        answer(ApiUrls.UPLOAD_IMAGE_ALTERNATE, "{\"PictureId\":\"L1\",\"PictureUrl\":\"${base}images/licence.png\"}");
        cropPicture(form, 1200, 850);
        assertTrue(server.last(ApiUrls.UPLOAD_IMAGE_ALTERNATE).fields.get("").startsWith("file:"));

        submitAndExpect(form, R.string.input_business_license_tip);
        type(form, R.id.licenseCodeInput, "91440300MA5");
        submitAndExpect(form, R.string.select_expire_tip);

        // the expiry date: the picker opens on today
        click(form, R.id.licenseTimeInput);
        Dialog date = ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // The date wheels are offset: the year item is the year minus 1900, the month is
        // zero-based and the day is one less. So items 130, 5 and 9 give 2030-6-10, written
        // without zero padding.
        assertEquals(today.get(Calendar.YEAR) - 1900, wheel(date, R.id.daypicker_year).getCurrentItem());
        assertEquals(today.get(Calendar.MONTH), wheel(date, R.id.daypicker_month).getCurrentItem());
        assertEquals(today.get(Calendar.DAY_OF_MONTH) - 1, wheel(date, R.id.daypicker_day).getCurrentItem());
        wheel(date, R.id.daypicker_year).setCurrentItem(2030 - 1900);
        wheel(date, R.id.daypicker_month).setCurrentItem(5);
        wheel(date, R.id.daypicker_day).setCurrentItem(9);
        date.findViewById(R.id.daypicker_ok).performClick();
        assertEquals("2030-6-10", text(form, R.id.licenseTimeInput));

        type(form, R.id.originatorInput, "13700000000");
        // The submit answers with a new EnterpriseId of 2002, after which currentUser holds status
        // 1 and id 2002.
        answer(ApiUrls.submitEnterpriseInfo, "{\"EnterpriseId\":2002,\"LogoUrl\":\"${base}images/logo.png\"}");
        click(form, R.id.right_view);
        ApiServer.Request sent = server.last(ApiUrls.submitEnterpriseInfo);
        assertEquals("新开小馆", sent.fields.get("Name"));
        assertEquals("1", sent.fields.get("ProvinceId"));
        assertEquals("11", sent.fields.get("CityId"));
        assertEquals("112", sent.fields.get("DistrictId"));
        assertEquals("华强北2号", sent.fields.get("Address"));
        // IndustryIds is sent as a JSON array text of the chosen detail ids, without the parent 5.
        assertEquals("[51,53]", sent.fields.get("IndustryIds"));
        assertEquals("91440300MA5", sent.fields.get("BusinessLicenseNo"));
        assertEquals("L1", sent.fields.get("BusinessLicensePicId"));
        assertEquals("2030-6-10", sent.fields.get("BusinessEndDate"));
        assertEquals("13700000000", sent.fields.get("SponsorPhone"));
        assertEquals(1, AppState.currentUser.EnterpriseStatus);
        assertEquals(2002, AppState.currentUser.EnterpriseId);

        // Returning to the main screen shows the status dialog again, now with
        // please_wait_your_merchant and the open_merchant button gone.
        giveBack(form, main, toForm[0]);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.please_wait_your_merchant), ((android.widget.TextView) waiting.findViewById(R.id.merchant_statue)).getText().toString());
        assertEquals(View.GONE, waiting.findViewById(R.id.open_merchant).getVisibility());
    }

    @Test
    public void filedInformationFromTheMineTab() throws Exception
    {
        logIn();
        // OrgStatus 审核未通过 with IntOrgStatus 3 is shown on the mine tab, and in that state the
        // loaded form stays editable.
        answer(ApiUrls.USER_INFO, "{\"OrgStatus\":\"审核未通过\",\"IntOrgStatus\":3}");
        MainActivity main = start(MainActivity.class);
        main.setCurrentTab(2);
        settle();
        assertEquals("审核未通过", text(main, R.id.enterprise_apitude_des));
        // Loads FILED with no sponsor; the form shows the filed data and copies the name into
        // currentUser.
        answer(ApiUrls.getEnterpriseInfo, String.format(FILED, ""));
        click(main, R.id.enterprise_apitude_container);
        Activity form = follow(main, EnterpriseQualificationActivity.class);
        assertEquals("示例商贸有限公司", text(form, R.id.nameInput));
        assertEquals("示例商贸有限公司", AppState.currentUser.EnterpriseName);
        // Loaded area names are joined without spaces, unlike the spaced names the picker writes,
        // and the end date shows only its date part.
        assertEquals("广东省深圳市南山区", text(form, R.id.addressInput));
        assertEquals("科技园1号", text(form, R.id.detailAddressInput));
        assertEquals("餐饮  中餐", text(form, R.id.categoryInput));
        assertEquals("91440300", text(form, R.id.licenseCodeInput));
        assertEquals("2030-06-30", text(form, R.id.licenseTimeInput));
        assertEquals(View.VISIBLE, form.findViewById(R.id.audit_failed_reasion_detail).getVisibility());
        // Both audit messages are shown, joined by two spaces.
        assertEquals("名称与执照不符  执照模糊", text(form, R.id.audit_failed_reasion_detail));
        assertTrue(form.findViewById(R.id.nameInput).isEnabled());

        type(form, R.id.nameInput, "示例商贸股份有限公司");
        // A resubmit refused with code 1 shows its message in a dialog and leaves the form open.
        refuse(ApiUrls.submitEnterpriseInfo, 1, "执照编号已被使用");
        click(form, R.id.right_view);
        ApiServer.Request sent = server.last(ApiUrls.submitEnterpriseInfo);
        // The resubmit carries EnterpriseId 1001 and the untouched filed values: Tel, district
        // 111, industry [51], picture L0 and the end date in its original T form.
        assertEquals("1001", sent.fields.get("EnterpriseId"));
        assertEquals("示例商贸股份有限公司", sent.fields.get("Name"));
        assertEquals("075512345678", sent.fields.get("Tel"));
        assertEquals("111", sent.fields.get("DistrictId"));
        assertEquals("[51]", sent.fields.get("IndustryIds"));
        assertEquals("L0", sent.fields.get("BusinessLicensePicId"));
        assertEquals("2030-06-30T00:00:00", sent.fields.get("BusinessEndDate"));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals("执照编号已被使用", ((android.widget.TextView) refused.findViewById(R.id.common_dialog_message)).getText().toString());
        assertFalse(form.isFinishing());

        // the filed licence can be looked at from the crop screen
        ((GridView) form.findViewById(R.id.license_images)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertTrue(crop.intent.getBooleanExtra("need_look", false));
        shadowOf(form).receiveResult(crop.intent, 3, null);
        assertEquals(server.baseUrl() + "images/licence.png", nextStarted(form)
                .getStringArrayListExtra(com.mz.platform.common.ImageViewActivity.IMAGE_PATH_KEY).get(0));

        // A getEnterpriseInfo refused on start shows its message in a dialog and leaves the name
        // empty.
        refuse(ApiUrls.getEnterpriseInfo, 1, "企业不存在");
        Activity again = start(EnterpriseQualificationActivity.class);
        assertEquals("企业不存在", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString());
        assertEquals("", text(again, R.id.nameInput));
    }

    @Test
    public void readOnlySavesTheSponsor() throws Exception
    {
        logIn();
        // IntOrgStatus 7 with 已认证 makes the form read-only except for the sponsor input and the
        // detail address.
        answer(ApiUrls.USER_INFO, "{\"OrgStatus\":\"已认证\",\"IntOrgStatus\":7}");
        MainActivity main = start(MainActivity.class);
        main.setCurrentTab(2);
        settle();
        answer(ApiUrls.getEnterpriseInfo, String.format(FILED, ""));
        click(main, R.id.enterprise_apitude_container);
        Activity form = follow(main, EnterpriseQualificationActivity.class);
        assertFalse(form.findViewById(R.id.nameInput).isEnabled());
        assertFalse(form.findViewById(R.id.addressInput).isEnabled());
        assertFalse(form.findViewById(R.id.license_images).isEnabled());
        assertTrue(form.findViewById(R.id.originatorInput).isEnabled());

        // The detail address is still checked: when emptied, it toasts edit_address_tip.
        type(form, R.id.detailAddressInput, "");
        submitAndExpect(form, R.string.edit_address_tip);
        type(form, R.id.detailAddressInput, "科技园3号");
        type(form, R.id.originatorInput, "13600000000");
        // Saving in this state goes to saveSponsorInfo and never to submitEnterpriseInfo; a
        // refusal shows its message in a dialog.
        refuse(ApiUrls.saveSponsorInfo, 1, "推荐人不存在");
        click(form, R.id.right_view);
        assertEquals("推荐人不存在", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString());
        // The response here is given as a whole envelope with Code, Desc and Data, and its Desc is
        // what the success toast shows before the form finishes.
        server.answer(ApiUrls.saveSponsorInfo, "{\"Code\":0,\"Desc\":\"保存成功\",\"Data\":null}");
        click(form, R.id.right_view);
        ApiServer.Request sent = server.last(ApiUrls.saveSponsorInfo);
        assertEquals("科技园3号", sent.fields.get("Address"));
        assertEquals("13600000000", sent.fields.get("SponsorPhone"));
        assertNull(server.last(ApiUrls.submitEnterpriseInfo));
        assertEquals("保存成功", latestToast());
        assertTrue(form.isFinishing());

        // a sponsor already filed stays as it is
        answer(ApiUrls.getEnterpriseInfo, String.format(FILED, "13500000000"));
        Activity filed = start(EnterpriseQualificationActivity.class);
        assertFalse(filed.findViewById(R.id.originatorInput).isEnabled());
        click(filed, R.id.right_view);
        assertEquals("13500000000", server.last(ApiUrls.saveSponsorInfo).fields.get("SponsorPhone"));
    }
}
