/*
 * Drives the new-partner flow from my club under Robolectric: opening the partner form, picking a
 * service and a title, sending the two accounts, and handing off to order settlement, then passing
 * the result back up the chain. open() supplies the title and dictionary replies and opens the
 * form, and both tests start from it. The first test checks the fields of each request and the
 * values on the order given to settlement, then returns RESULT_OK from settlement to the form and
 * from the form to my club. The second test checks what a confirm with no service, a refused
 * merchant check and a refused title load leave behind.
 */
package com.mz.merchant.myclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mz.merchant.R;
import com.mz.merchant.club.myclub.MyClubActivity;
import com.mz.merchant.club.myclub.NewAddCopartnerActivity;
import com.mz.merchant.payment.OrderParamsBean;
import com.mz.merchant.payment.OrderSettlementActivity;
import com.mz.platform.widget.datapicker.view.TextWheelPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: a new partner, its title and service period, on to the settlement to pay. */
public class NewPartnerTest extends ClubTest
{
    private NewAddCopartnerActivity open(MyClubActivity club) throws Exception
    {
        // The replies are queued before the click that opens the form, and the form requests
        // club_type (checked as sent with Type 2 afterwards); the second title here, TitleId 6, is
        // the one picked later.
        answer("api/club_type", "[{\"TitleId\":5,\"TitleName\":\"理事\"},{\"TitleId\":6,\"TitleName\":\"顾问\"}]");
        // The first dictionary item's code "12" and the ClubServerPrice value "300" are what reach
        // the order as SetMealType 12 and ProductTotalPrice 300.
        answer("api/dictionary", "[{\"ItemCode\":\"12\",\"Desc\":\"一年\"},{\"ItemCode\":\"ClubServerPrice\",\"Value\":\"300\",\"Desc\":\"费用\"}]");
        click(club, R.id.new_add_partner);
        return follow(club, NewAddCopartnerActivity.class);
    }

    @Test
    public void newPartnerToSettlement() throws Exception
    {
        MyClubActivity club = myClub();
        NewAddCopartnerActivity partner = open(club);
        assertEquals("2", server.last("api/club_type").fields.get("Type"));
        ViewGroup services = (ViewGroup) partner.findViewById(R.id.service_list);
        assertEquals("一年", text(services.getChildAt(0), R.id.content));

        // Clicking the first service row is what selects it; checksAndRefusals shows confirm is
        // turned away with a toast until a service is chosen.
        services.getChildAt(0).findViewById(R.id.content_ly).performClick();
        click(partner, R.id.choice_position);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TextWheelPicker) picker.findViewById(R.id.daypicker_year)).setCurrentItem(1);
        picker.findViewById(R.id.daypicker_ok).performClick();
        assertEquals("顾问", text(partner, R.id.position));
        ((EditText) partner.findViewById(R.id.business_account)).setText("13900000001 ");
        ((EditText) partner.findViewById(R.id.recommended_account)).setText("13900000002");
        // The business account is typed with a trailing space; both the sent MerchantAccount and
        // the order's MerchantAccount come out without it.
        answer("api/recommend_merchant", "null");
        answer("api/payment_url", "{\"OrderSerialNo\":\"S100\"}");
        click(partner, R.id.comfirm);
        assertEquals("{MerchantAccount=13900000001, RecommendAccount=13900000002}",
                server.last("api/recommend_merchant").fields.toString());
        // The payment request carries OrderType 50 and ItemCount 1; its OrderSerialNo reply "S100"
        // is what the order passed to settlement carries.
        assertEquals("{OrderType=50, ItemCount=1}", server.last("api/payment_url").fields.toString());

        OrderSettlementActivity settlement = follow(partner, OrderSettlementActivity.class);
        // The order reaches settlement as the serializable "orderPageParams" extra; each field
        // below is traced back to a reply or an input above.
        OrderParamsBean order = (OrderParamsBean) settlement.getIntent().getSerializableExtra("orderPageParams");
        assertEquals(61, order.PaymentType);
        assertEquals("S100", order.OrderSerialNo);
        assertEquals("13900000001", order.MerchantAccount);
        assertEquals("13900000002", order.RecommendAccount);
        assertEquals(12, order.SetMealType);
        assertEquals(6, order.TitleId);
        assertEquals(300.0, order.ProductTotalPrice, 0);
        assertEquals(partner.getString(R.string.club_member_fee), order.ProductName);

        // paid: the settlement closes with RESULT_OK, and so do this screen and my club's summary
        settlement.setResult(Activity.RESULT_OK);
        settlement.finish();
        // returnResult hands the settlement's RESULT_OK to the form, which must then finish with
        // RESULT_OK itself.
        returnResult(partner, settlement);
        assertTrue(partner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(partner).getResultCode());
        // Counting my_club requests just before the form's result reaches my club shows that
        // exactly one reload of the summary follows.
        int loads = sent("api/my_club").size();
        returnResult(club, partner);
        assertEquals(loads + 1, sent("api/my_club").size());
    }

    @Test
    public void checksAndRefusals() throws Exception
    {
        MyClubActivity club = myClub();
        NewAddCopartnerActivity partner = open(club);
        // Confirm with no service chosen shows please_choice_service and sends no merchant check
        // at all.
        click(partner, R.id.comfirm);
        assertEquals(partner.getString(R.string.please_choice_service), latestToast());
        assertNull(server.last("api/recommend_merchant"));

        ((ViewGroup) partner.findViewById(R.id.service_list)).getChildAt(0).findViewById(R.id.content_ly).performClick();
        // With a service now picked the merchant check goes out, is refused, and its message is
        // toasted; no payment request is sent and no screen is started.
        refuse("api/recommend_merchant", 300, "商家账号不存在");
        click(partner, R.id.comfirm);
        assertEquals("商家账号不存在", latestToast());
        assertNull(server.last("api/payment_url"));
        assertNull(nextStarted(partner));

        // A refused title load still opens the form and toasts the server's message, but the
        // position picker then opens no dialog.
        refuse("api/club_type", 500, "服务器忙");
        click(club, R.id.new_add_partner);
        NewAddCopartnerActivity again = follow(club, NewAddCopartnerActivity.class);
        assertEquals("服务器忙", latestToast());
        click(again, R.id.choice_position);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
