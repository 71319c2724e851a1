/*
 * Follows a merchant's own shop pages out to the public goods and detail screens for both shop
 * kinds. It checks the request fields each screen sends and how the product and detail JSON is
 * rendered. Pages are started with explicit intents carrying a long id extra, and each screen's
 * answer is set before the click that starts it. The last test starts the two detail screens with
 * their first load refused and checks that the failed_reflesh retry fills them.
 */
package com.mz.merchant.merchant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.main.merchant.BusinessDetailOnlineActivity;
import com.mz.merchant.main.merchant.BusinessMerchantDetailActivity;
import com.mz.merchant.main.merchant.MyMerchantOnlineActivity;
import com.mz.merchant.main.merchant.MyMerchantSameCityActivity;
import com.mz.merchant.main.merchant.ShopDetailActivity;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;

/** Job 4: a shop's goods and its detail, as the public sees them. */
public class ShopGoodsTest extends ShopTestBase
{
    /**
     * Reads text from a view nested in another view; it is used for list rows and for the header
     * layouts.
     */
    private static String textIn(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void onlineShopShowsItsGoodsAndDetail() throws Exception
    {
        logIn();
        answer("api/get_shop_info", "{\"ShopId\":5,\"ShopName\":\"书店\",\"FollowerNum\":12,\"IsAtte\":1}");
        // setClassName gives the intent an explicit component in the com.mz.merchant package.
        MyMerchantOnlineActivity page = start(MyMerchantOnlineActivity.class,
                new Intent().setClassName("com.mz.merchant", MyMerchantOnlineActivity.class.getName()).putExtra("shop_id", 5L));
        // The first item has StoreQty 0 and SoldQty 3 and is expected to show has_gone. The second
        // has IsNew true and is expected to show new_product_tv in its sale field.
        answer("api/shop_product_list", "{\"PageIndex\":0,\"PageData\":[{\"ProductName\":\"小说\",\"CashPrice\":12.5,"
                + "\"OldPrice\":20,\"SoldQty\":3,\"StoreQty\":0},{\"ProductName\":\"字典\",\"CashPrice\":30,\"SilverPrice\":100,"
                + "\"StoreQty\":50,\"IsNew\":true}]}");
        click(page, R.id.watch);
        BusinessDetailOnlineActivity goods = next(page, BusinessDetailOnlineActivity.class);
        // Paging starts at index 0, sent under the lower-case pageIndex key, together with the
        // page's ShopId of 5.
        assertEquals("0", server.last("api/shop_product_list").fields.get("pageIndex"));
        assertEquals("5", server.last("api/shop_product_list").fields.get("ShopId"));
        // The goods screen's header shows the shop name taken from the page.
        assertEquals("书店", textIn(goods.findViewById(R.id.merchant_back), R.id.common_header_name));
        GridView grid = ((PullToRefreshGridView) goods.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("小说", textIn(row(grid, 0), R.id.product_name));
        assertEquals(goods.getString(R.string.has_gone), textIn(row(grid, 0), R.id.is_sale_over));
        assertEquals(goods.getString(R.string.new_product_tv), textIn(row(grid, 1), R.id.product_sale));

        // OpenShopTime arrives in ISO form with a T separator and is shown as 2015-03-01 09:30:00,
        // with the T replaced by a space.
        answer("api/get_merchant_online", "{\"ShopId\":5,\"UserLookNum\":100,\"SaleNum\":7,\"Comment\":\"老店\","
                + "\"Address\":\"海岸城\",\"OpenShopTime\":\"2015-03-01T09:30:00\"}");
        click(goods, R.id.business_detail);
        BusinessMerchantDetailActivity detail = next(goods, BusinessMerchantDetailActivity.class);
        assertEquals("5", server.last("api/get_merchant_online").fields.get("ShopId"));
        assertEquals("100", text(detail, R.id.user_browsing));
        assertEquals("7", text(detail, R.id.cumulative_sales_volume));
        assertEquals("老店", text(detail, R.id.shop_introduce));
        assertEquals("海岸城", text(detail, R.id.area));
        assertEquals("2015-03-01 09:30:00", text(detail, R.id.set_up_time));
        // The detail header shows the faved state; of the two answers given, only the page's, with
        // IsAtte 1, carries a follow flag.
        assertEquals(detail.getString(R.string.advert_watch_ad_detail_faved),
                textIn(detail.findViewById(R.id.merchant_header), R.id.common_header_follow_state));
    }

    @Test
    public void sameCityShopShowsItsDetailAndGoods() throws Exception
    {
        logIn();
        answer("api/get_shop_status", "{\"ShopId\":7,\"ShopName\":\"面馆\",\"IsOperate\":1}");
        MyMerchantSameCityActivity page = start(MyMerchantSameCityActivity.class,
                new Intent().setClassName("com.mz.merchant", MyMerchantSameCityActivity.class.getName()).putExtra("shop_id", 7L));
        // ShopImgList holds one picture with an empty URL, and ProductList holds one item with
        // SoldQty 8.
        answer("api/get_shop_summary", "{\"ShopId\":7,\"ShopName\":\"面馆\",\"Address\":\"科技园\",\"ContactPhone\":\"13700000000\","
                + "\"WeekDayStr\":\"周一\",\"OpenHour\":9,\"CloseHour\":18,\"ShopDesc\":\"手工面\",\"ShopImgList\":[{\"PictureUrl\":\"\"}],"
                + "\"ProductList\":[{\"ProductName\":\"牛肉面\",\"ShopPrice\":20,\"CashPrice\":15,\"SilverPrice\":30.9,\"SoldQty\":8}]}");
        click(page, R.id.watch);
        ShopDetailActivity detail = next(page, ShopDetailActivity.class);
        assertEquals("7", server.last("api/get_shop_summary").fields.get("ShopId"));
        assertEquals("面馆", text(detail, R.id.city_shop_name));
        // Address, phone and hours get the 门店地址, 门店电话 and 营业时间 prefixes, and the hours use the
        // same 周一9:00-18:00 form as the shop page.
        assertEquals("门店地址：科技园", text(detail, R.id.city_shop_address));
        assertEquals("门店电话：13700000000", text(detail, R.id.city_shop_phone));
        assertEquals("营业时间：周一9:00-18:00", text(detail, R.id.city_shop_time));
        assertEquals("手工面", text(detail, R.id.city_shop_desc));
        ListView goods = (ListView) detail.findViewById(R.id.city_shop_goods);
        assertEquals("牛肉面", textIn(row(goods, 0), R.id.goods_name));
        // The sales line is built from shop_goods_sales_number with 8 as its argument and passed
        // through Html.fromHtml, so markup is stripped before the text is compared.
        assertEquals(Html.fromHtml(detail.getString(R.string.shop_goods_sales_number, 8)).toString(),
                textIn(row(goods, 0), R.id.goods_sale_number));
    }

    @Test
    public void refusedDetailsOfferARetry() throws Exception
    {
        logIn();
        // The merchant detail is keyed by enterprise_id rather than shop_id, and its first load is
        // refused with code 500.
        refuse("api/get_merchant_online", 500, "忙");
        BusinessMerchantDetailActivity detail = start(BusinessMerchantDetailActivity.class, new Intent()
                .setClassName("com.mz.merchant", BusinessMerchantDetailActivity.class.getName()).putExtra("enterprise_id", 5L));
        // Only SaleNum is answered for the retry, and the sales field then shows 7.
        answer("api/get_merchant_online", "{\"ShopId\":5,\"SaleNum\":7}");
        click(detail, R.id.failed_reflesh);
        assertEquals("7", text(detail, R.id.cumulative_sales_volume));

        refuse("api/get_shop_summary", 500, "忙");
        ShopDetailActivity shop = start(ShopDetailActivity.class,
                new Intent().setClassName("com.mz.merchant", ShopDetailActivity.class.getName()).putExtra("shop_id", 7L));
        answer("api/get_shop_summary", "{\"ShopId\":7,\"ShopName\":\"面馆\"}");
        click(shop, R.id.failed_reflesh);
        assertEquals("面馆", text(shop, R.id.city_shop_name));
    }
}
