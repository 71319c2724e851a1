package com.mz.merchant.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mz.merchant.R;
import com.mz.merchant.payment.OrderParamsBean;
import com.mz.merchant.payment.OrderSettlementActivity;
import com.mz.merchant.publish.quota.ActivationRecordActivity;
import com.mz.merchant.publish.quota.AdvertProductActivity;
import com.mz.merchant.publish.quota.AdvertQuotaActivity;
import com.mz.merchant.publish.quota.AdvertQuotaDetailActivity;
import com.mz.merchant.publish.quota.BuyAdvertQuotaActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.standin.ApiServer;

import org.json.JSONObject;
import org.junit.Test;

/** Advert quota: the balance, its details and records, buying quota, activating products with it. */
public class QuotaTest extends PublishTest
{
    /**
     * Path of the balance request; it is answered anew after a purchase so the reload on return
     * shows the new balance.
     */
    private static final String QUOTA = "api/advert_quota_list";

    private static final String PRODUCTS = "api/advert_product_list";

    /**
     * One product, code 88, with a single spec s1 at 150 silver and 10 in stock; the activation
     * and shortfall steps both use these numbers.
     */
    private static final String PRODUCT = "[{\"ProductCode\":88,\"ProductName\":\"月饼\",\"CreateTime\":\"2024-03-02T10:20:00\",\"MinSilverPrice\":150,"
            + "\"ShopType\":1,\"ProductSpecList\":[{\"ProductSpecId\":\"s1\",\"SilverPrice\":150,\"StoreQty\":10,\"Desc\":\"大盒\"}]}]";

    private AdvertQuotaActivity quota() throws Exception
    {
        // The balance must be stubbed before the screen opens, because the screen loads it as it
        // starts.
        answer(QUOTA, "{\"Quota\":120,\"PlayTimes\":600}");
        return fromHome(R.id.advert_quota_ly, AdvertQuotaActivity.class);
    }

    /**
     * Looked up afresh after every click rather than kept, so each lookup reaches whichever dialog
     * is showing at that moment.
     */
    private static View dialogView()
    {
        return dialog().getWindow().getDecorView();
    }

    @Test
    public void quotaShownDetailedAndBought() throws Exception
    {
        AdvertQuotaActivity quota = quota();
        assertEquals("120", text(quota, R.id.product_price));
        assertEquals("600", text(quota, R.id.play_count));
        click(quota, R.id.right_view);
        // The help button starts the web screen with the quota illustration page as its type
        // extra.
        assertEquals(WebUrls.ADVERT_QUOTA_ILLUSTRATION, nextStarted(quota).getStringExtra(WebViewActivity.WEB_TYPE_KEY));

        answer("api/advert_quota_detail", "[{\"TransTime\":\"2024-03-02T10:20:00\",\"BillTypeName\":\"购买\",\"Amount\":100},"
                + "{\"TransTime\":\"2024-02-01T10:20:00\",\"BillTypeName\":\"激活\",\"Amount\":-5}]");
        click(quota, R.id.transaction_detail);
        AdvertQuotaDetailActivity detail = next(quota, AdvertQuotaDetailActivity.class);
        ListView details = (ListView) detail.findViewById(R.id.advert_product_adapter_listview);
        // The list puts a month header before each month's entries, so two entries give four rows:
        // header 2024-03, the purchase, header 2024-02, the activation.
        assertEquals(4, rows(details).getCount());
        assertEquals("2024-03", text(row(details, 0), R.id.date_tv));
        assertEquals("购买", text(row(details, 1), R.id.name));
        // An entry row shows only month and day, since the header above it carries the year.
        assertEquals("03-02", text(row(details, 1), R.id.date));
        assertEquals("2024-02", text(row(details, 2), R.id.date_tv));

        answer("api/activation_record_list", "[{\"TransTime\":\"2024-03-02T10:20:00\",\"BillTypeName\":\"激活月饼\",\"Amount\":-5}]");
        click(quota, R.id.activation_record);
        ActivationRecordActivity records = next(quota, ActivationRecordActivity.class);
        View record = row((ListView) records.findViewById(R.id.advert_product_adapter_listview), 0);
        assertEquals("激活月饼", text(record, R.id.name));
        // A record row, unlike a detail row, shows the full date with the year.
        assertEquals("2024-03-02", text(record, R.id.date));

        // buying: a grade, then the order to settle
        answer("api/dictionary", "[{\"ItemCode\":\"100\",\"Value\":\"1000\"},{\"ItemCode\":\"450\",\"Value\":\"5000\"}]");
        // Each dictionary item is one grade whose ItemCode is the price and Value the quota
        // bought, so the second grade costs 450 for 5000 quota.
        click(quota, R.id.buy_quota);
        BuyAdvertQuotaActivity buy = next(quota, BuyAdvertQuotaActivity.class);
        // Grades are asked for under the dictionary code AdvertQuotaGrade, and the balance of 120
        // is handed on from the quota screen.
        assertEquals("AdvertQuotaGrade", server.last("api/dictionary").fields.get("DictionaryCode"));
        assertEquals("120", text(buy, R.id.advert_account_limit));
        // With no grade chosen yet, paying sends no order request at all.
        click(buy, R.id.go_to_pay);
        assertNull(server.last("api/payment_url"));
        assertEquals("1000额度", text(grade(buy, 0), R.id.buy_type_name));
        // Picking grade 1 through its content row sets the amount to pay, 450, shown with two
        // decimals.
        grade(buy, 1).findViewById(R.id.rl_content).performClick();
        assertEquals("￥450.00", text(buy, R.id.pay_amount));
        answer("api/payment_url", "{\"OrderSerialNo\":\"Q-1\"}");
        click(buy, R.id.go_to_pay);
        ApiServer.Request order = server.last("api/payment_url");
        // ItemCount carries the grade's Value, 5000, not its price of 450.
        assertEquals("50", order.fields.get("OrderType"));
        assertEquals("5000", order.fields.get("ItemCount"));
        Intent settle = nextStarted(buy);
        assertEquals(OrderSettlementActivity.class.getName(), settle.getComponent().getClassName());
        // The settlement screen gets the order as an OrderParamsBean under "orderPageParams", with
        // the serial from the answer, payment type 50 and a total of 450.
        OrderParamsBean params = (OrderParamsBean) settle.getSerializableExtra("orderPageParams");
        assertEquals("Q-1", params.OrderSerialNo);
        assertEquals(50, params.PaymentType);
        assertEquals(450, params.ProductTotalPrice, 0);

        // The settlement screen loads from the dictionary too, so one value is stubbed for it.
        answer("api/dictionary", "[{\"Value\":\"2\"}]");
        OrderSettlementActivity settlement = start(OrderSettlementActivity.class, settle);
        assertEquals("广告额度", text(settlement, R.id.order_settlement_name));
        settlement.finish();
        // The buy screen receives a cancelled result from settlement, yet it still finishes itself
        // with RESULT_OK.
        shadowOf(buy).receiveResult(settle, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        // The new balance is stubbed before going back, so the quota screen's reload shows 5120.
        answer(QUOTA, "{\"Quota\":5120,\"PlayTimes\":600}");
        back(quota, buy);
        assertEquals("5120", text(quota, R.id.product_price));
    }

    /** The row of the grade list (rows and dividers are its children). */
    private static View grade(Activity buy, int index)
    {
        ViewGroup grades = (ViewGroup) buy.findViewById(R.id.product_quota);
        // n counts only the children that hold rl_content, and because && short-circuits, dividers
        // never advance it; index 1 is therefore the second grade row, and null comes back when
        // there are fewer rows.
        for (int i = 0, n = 0; i < grades.getChildCount(); i++)
        {
            if (grades.getChildAt(i).findViewById(R.id.rl_content) != null && n++ == index)
            {
                return grades.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void productActivatedWithQuota() throws Exception
    {
        AdvertQuotaActivity quota = quota();
        answer(PRODUCTS, PRODUCT);
        // Each product row has its own activation button, which opens the spec dialog.
        click(quota, R.id.activation_quota);
        AdvertProductActivity products = next(quota, AdvertProductActivity.class);
        ListView list = (ListView) products.findViewById(R.id.advert_product_adapter_listview);
        View row = row(list, 0);
        assertEquals("月饼", text(row, R.id.product_name));
        assertEquals("10", text(row, R.id.stock_total));
        // The row's price is the product's MinSilverPrice.
        assertEquals("150", text(row, R.id.price));

        // three of the spec: 150 x 3 / 100 is 4.5, so 5 quota and 25 plays
        click(row, R.id.activation_quota);
        ListView specs = (ListView) dialogView().findViewById(R.id.pop_window_activation_quota);
        View spec = row(specs, 0);
        ((EditText) ((ViewGroup) spec.findViewById(R.id.buddle_dollar_item_edit)).getChildAt(1)).setText("3");
        assertEquals("5", text(spec, R.id.activation_quota));
        assertEquals("25", text(spec, R.id.deep_play_count));
        // a row drawn anew, as after scrolling back, keeps the chosen quantity
        assertEquals("5", text(specs.getAdapter().getView(0, null, specs), R.id.activation_quota));
        // OK only opens a confirmation; the spec is posted after the positive button.
        click(dialogView(), R.id.ok_dialog);
        answer("api/post_product_spec", "null");
        click(dialogView(), R.id.common_dialog_positive);
        JSONObject posted = new JSONObject(server.last("api/post_product_spec").body);
        assertEquals(88, posted.getLong("ProductCode"));
        // PerDailyQty goes out as -1, and Differ carries the chosen quantity, 3.
        assertEquals(-1, posted.getInt("PerDailyQty"));
        JSONObject chosen = posted.getJSONArray("ProductSpec").getJSONObject(0);
        assertEquals("s1", chosen.getString("ProductSpecId"));
        assertEquals(3, chosen.getInt("Differ"));
        // The success toast names the 25 plays gained.
        assertEquals(products.getString(R.string.buy_quota_success, "25"), latestToast());

        // Leaving sets RESULT_OK, and on return the quota screen reloads, so the request count
        // grows.
        click(products, R.id.left_view);
        assertEquals(Activity.RESULT_OK, shadowOf(products).getResultCode());
        int loads = server.requests().size();
        back(quota, products);
        assertTrue(server.requests().size() > loads);
    }

    @Test
    public void refusalsShortQuotaAndEmptyLists() throws Exception
    {
        // The refusal is set before login and start, so the first balance load fails and its
        // message shows as a toast.
        refuse(QUOTA, 5, "额度查询失败");
        logIn();
        AdvertQuotaActivity quota = start(AdvertQuotaActivity.class);
        assertEquals("额度查询失败", latestToast());
        // buying still opens, with no balance handed on
        click(quota, R.id.buy_quota);
        Intent bought = nextStarted(quota);
        assertEquals(BuyAdvertQuotaActivity.class.getName(), bought.getComponent().getClassName());
        // Because no balance was loaded, the buy screen is started without the balance extra.
        assertFalse(bought.hasExtra(AdvertQuotaActivity.ADVERT_LIMIT_LOST));

        // too little quota for the activation: the dialog offers to buy more
        answer(QUOTA, "{\"Quota\":2,\"PlayTimes\":0}");
        answer(PRODUCTS, PRODUCT);
        AdvertProductActivity products = start(AdvertProductActivity.class);
        View row = row((ListView) products.findViewById(R.id.advert_product_adapter_listview), 0);
        click(row, R.id.activation_quota);
        // OK with no quantity typed sends no activation.
        click(dialogView(), R.id.ok_dialog);
        assertNull(server.last("api/post_product_spec"));
        click(row, R.id.activation_quota);
        View spec = row((ListView) dialogView().findViewById(R.id.pop_window_activation_quota), 0);
        ((EditText) ((ViewGroup) spec.findViewById(R.id.buddle_dollar_item_edit)).getChildAt(1)).setText("3");
        click(dialogView(), R.id.ok_dialog);
        // Three of the spec need 5 quota against a balance of 2, and the dialog message names the
        // 5.
        assertTrue(text(dialogView(), R.id.common_dialog_message).contains("5"));
        click(dialogView(), R.id.common_dialog_positive);
        Intent buy = nextStarted(products);
        assertEquals(BuyAdvertQuotaActivity.class.getName(), buy.getComponent().getClassName());
        // The buy screen is started with the balance, 2, under ADVERT_LIMIT_LOST.
        assertEquals(2, buy.getDoubleExtra(AdvertQuotaActivity.ADVERT_LIMIT_LOST, 0), 0);

        // a refused activation, a refused order, a refused grade list
        click(row, R.id.activation_quota);
        spec = row((ListView) dialogView().findViewById(R.id.pop_window_activation_quota), 0);
        ((EditText) ((ViewGroup) spec.findViewById(R.id.buddle_dollar_item_edit)).getChildAt(1)).setText("1");
        // The refusal is stubbed after the quantity is typed and before the confirmation that
        // posts it.
        refuse("api/post_product_spec", 3, "商品已下架");
        click(dialogView(), R.id.ok_dialog);
        click(dialogView(), R.id.common_dialog_positive);
        assertEquals("商品已下架", latestToast());
        answer("api/dictionary", "[{\"ItemCode\":\"100\",\"Value\":\"1000\"}]");
        BuyAdvertQuotaActivity buying = start(BuyAdvertQuotaActivity.class, buy);
        // Here the grade is chosen through its check box instead of its content row.
        grade(buying, 0).findViewById(R.id.check_box).performClick();
        refuse("api/payment_url", 3, "下单失败");
        click(buying, R.id.go_to_pay);
        assertEquals("下单失败", latestToast());
        // A refused order starts no settlement screen.
        assertNull(nextStarted(buying));
        refuse("api/dictionary", 3, "字典缺失");
        start(BuyAdvertQuotaActivity.class, buy);
        assertEquals("字典缺失", latestToast());

        // empty lists and a refused detail
        answer(PRODUCTS, "[]");
        products = start(AdvertProductActivity.class);
        // An empty product list shows the empty view.
        assertEquals(View.VISIBLE, products.findViewById(R.id.gold_transaction_empty).getVisibility());
        answer("api/activation_record_list", "[]");
        ActivationRecordActivity records = start(ActivationRecordActivity.class);
        assertEquals(records.getString(R.string.no_information), text(records, R.id.empty_tip));
        refuse("api/advert_quota_detail", 5, "服务忙");
        AdvertQuotaDetailActivity detail = start(AdvertQuotaDetailActivity.class);
        answer("api/advert_quota_detail", "[]");
        // The detail load is refused first; the retry button loads again, and an empty answer then
        // shows the empty view and hides the list.
        click(detail, R.id.failed_reflesh);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gold_transaction_empty).getVisibility());
        assertFalse(detail.findViewById(R.id.advert_product_adapter_listview).isShown());
    }
}
