/*
 * Tests the goods management path from the main screen: the shop summary, one shop's goods list,
 * the actions on a goods row in the on-sale and rejected tabs, and the detail, evaluation, audit
 * and sales screens those actions open. Each screen is driven with a canned reply, and the checks
 * cover both the extras of the intents started and the fields of the last request to each path.
 * List pages are reached by tab index, and each screen opened from the list is started from the
 * intent the list fired.
 */
package com.mz.merchant.goods;

import static com.mz.merchant.goods.Views.clickInDialog;
import static com.mz.merchant.goods.Views.clickText;
import static com.mz.merchant.goods.Views.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.main.goods.AddOnlineGoodsActivity;
import com.mz.merchant.main.goods.AuditInformationActivity;
import com.mz.merchant.main.goods.EvaluateListActivity;
import com.mz.merchant.main.goods.GoodsDetailActivity;
import com.mz.merchant.main.goods.GoodsHomeActivity;
import com.mz.merchant.main.goods.GoodsListActivity;
import com.mz.merchant.main.product.ProductDetailActivity;

import org.junit.Test;

public class GoodsListTest extends AppTest
{
    /**
     * Two shops: 11 is an online shop of type 1 and 12 a same-city shop of type 2; tapping a shop
     * name opens its goods list.
     */
    private static final String SHOPS = "[{\"ShopId\":11,\"ShopName\":\"网店\",\"ShopType\":1,\"ProductCount\":3},"
            + "{\"ShopId\":12,\"ShopName\":\"同城店\",\"ShopType\":2,\"ProductCount\":1}]";
    /**
     * One goods row with code 77; every request made from this row is expected to carry
     * ProductCode 77.
     */
    private static final String ROW = "{\"ProductName\":\"茶叶\",\"ProductCode\":77,\"ProductType\":2,\"CashPrice\":3,"
            + "\"SilverPrice\":400,\"OnhandQty\":0,\"UpdateTime\":\"2020-01-02 03:04:05\",\"Productlogo\":\"\"}";

    /**
     * Returns a tab's fragment view; with one row in the list, button lookups on it reach that
     * row's buttons.
     */
    static View page(GoodsListActivity list, int tab)
    {
        return list.getFragment(tab).getView();
    }

    @Test
    public void goodsHomeListsAndRowActions() throws Exception
    {
        logIn();
        answer("api/get_goods_summary", SHOPS);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.product_management);
        Intent home = nextStarted(main);
        assertEquals(GoodsHomeActivity.class.getName(), home.getComponent().getClassName());

        GoodsHomeActivity shops = start(GoodsHomeActivity.class, home);
        answer("api/goods_list", "{\"PageIndex\":0,\"PageData\":[" + ROW + "]}");
        // Tapping the shop name starts the list with key_shop_id 11, and the list request carries
        // ShopId 11.
        clickText(shops.getWindow().getDecorView(), "网店");
        Intent goods = nextStarted(shops);
        assertEquals(11L, goods.getLongExtra("key_shop_id", 0));

        GoodsListActivity list = start(GoodsListActivity.class, goods);
        assertEquals("11", server.last("api/goods_list").fields.get("ShopId"));
        View row = page(list, 0);
        assertEquals("茶叶", ((TextView) row.findViewById(R.id.goods_list_name)).getText().toString());

        // edit, preview, evaluations
        row.findViewById(R.id.button1).performClick();
        // button1 edits: the intent targets the online add screen with key_goods_id 77.
        Intent edit = nextStarted(list);
        assertEquals(AddOnlineGoodsActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(77L, edit.getLongExtra("key_goods_id", 0));
        row.findViewById(R.id.button2).performClick();
        // button2 on a shop of type 1 previews through the product detail screen; button4 opens
        // the evaluations.
        Intent preview = nextStarted(list);
        assertEquals(ProductDetailActivity.class.getName(), preview.getComponent().getClassName());
        row.findViewById(R.id.button4).performClick();
        Intent evaluate = nextStarted(list);
        assertEquals(EvaluateListActivity.class.getName(), evaluate.getComponent().getClassName());

        // off the shelves after confirming
        answer("api/off_shelves_goods", "null");
        // button3 on an on-sale row asks first; off_shelves is sent for code 77 only after the
        // positive button.
        row.findViewById(R.id.button3).performClick();
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("77", server.last("api/off_shelves_goods").fields.get("ProductCode"));

        // the rejected tab: audit reasons, delete after confirming
        list.setCurrentTab(2);
        // In the rejected tab, index 2, the same row's button3 opens the audit reasons and button1
        // deletes.
        settle();
        View rejected = page(list, 2);
        rejected.findViewById(R.id.button3).performClick();
        Intent audit = nextStarted(list);
        assertEquals(AuditInformationActivity.class.getName(), audit.getComponent().getClassName());
        // This reply is written out in full, with Code, Desc and Data, and its Desc text is what
        // the toast is expected to show.
        server.answer("api/delete_goods", "{\"Code\":0,\"Desc\":\"已删除\",\"Data\":null}");
        rejected.findViewById(R.id.button1).performClick();
        clickInDialog(R.id.common_dialog_positive);
        settle();
        assertEquals("77", server.last("api/delete_goods").fields.get("ProductCode"));
        assertEquals("已删除", latestToast());
        // After the delete the row is gone from the rejected page.
        assertNull(findText(rejected, "茶叶"));

        // the screens the row opens
        answer("api/product_detail", "{\"ProductName\":\"茶叶\",\"StartPrice\":3,\"MinSilverPrice\":400,\"ShopName\":\"网店\"}");
        ProductDetailActivity detail = start(ProductDetailActivity.class, preview);
        assertEquals("77", server.last("api/product_detail").fields.get("ProductCode"));
        assertEquals("茶叶", text(detail, R.id.product_detail_name));
        // StartPrice 3 and MinSilverPrice 400 are expected to show as "￥3.00+400银元".
        assertEquals("￥3.00+400银元", text(detail, R.id.product_detail_discount_price));
        answer("api/product_evaluate_list", "{\"PageIndex\":0,\"PageData\":[{\"UserName\":\"李四\",\"Score\":4,\"Comments\":\"好\"}],"
                + "\"ExtraData\":{\"Average\":4.5,\"CommentsCount\":1}}");
        EvaluateListActivity comments = start(EvaluateListActivity.class, evaluate);
        assertEquals("77", server.last("api/product_evaluate_list").fields.get("ProductCode"));
        assertNotNull(findText(comments.getWindow().getDecorView(), "李四"));
        answer("api/get_product_detail", "[{\"ReasonCode\":1,\"ReasonDesc\":\"图片不清\"}]");
        AuditInformationActivity reasons = start(AuditInformationActivity.class, audit);
        assertEquals("77", server.last("api/get_product_detail").fields.get("ProductCode"));
        // Reason 1 with 图片不清 is expected in the form "1.图片不清.".
        assertNotNull(findText(reasons.getWindow().getDecorView(), "1.图片不清."));

        // a same-city goods previews its detail and sales
        list = start(GoodsListActivity.class, goods.putExtra("key_shop_type", 2));
        // goods is the same intent, now with shop type 2, so button2 opens the sales detail with
        // product_id 77 instead of the product preview.
        page(list, 0).findViewById(R.id.button2).performClick();
        Intent city = nextStarted(list);
        assertEquals(77L, city.getLongExtra("product_id", 0));
        answer("api/get_product_sales", "{\"ProductName\":\"茶叶\",\"SaleQty\":12,\"CashPrice\":3,\"OrgName\":\"同城店\",\"Status\":1}");
        GoodsDetailActivity sales = start(GoodsDetailActivity.class, city);
        assertEquals("77", server.last("api/get_product_sales").fields.get("ProductCode"));
        assertEquals("茶叶", text(sales, R.id.goods_name));
        // SaleQty 12 fills the product_sold string.
        assertEquals(sales.getString(R.string.product_sold, 12), text(sales, R.id.goods_sales_number));
    }
}
