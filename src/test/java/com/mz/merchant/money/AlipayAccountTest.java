/*
 * Tests the Alipay account entry on the mine tab, where the user's IntAlipayStatus chooses the
 * screen: 1 leads to the bound account view and 0 to the screen that binds a new account. The
 * binding test walks the code request with its countdown, the confirm dialog and the bind request.
 * The last test covers the field checks in order and refusals of both requests.
 */
package com.mz.merchant.money;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mz.merchant.R;
import com.mz.merchant.main.MainActivity;
import com.mz.merchant.mine.AddAlipayAccountActivity;
import com.mz.merchant.mine.AlipayAccountActivity;

import org.junit.Test;

/**
 * The Alipay account from the mine tab: the bound one shown, or a new one bound.
 */
public class AlipayAccountTest extends MoneyTest
{
    /**
     * Logs in, answers the user info with the given status, opens the mine tab and clicks the
     * payment account entry; returns the intent that click started without starting it.
     */
    private Intent fromMine(int alipayStatus) throws Exception
    {
        logIn();
        answer("api/user_info", "{\"IntAlipayStatus\":" + alipayStatus + ",\"AlipayStatus\":\"状态\"}");
        MainActivity main = start(MainActivity.class);
        main.setCurrentTab(2);
        settle();
        click(main, R.id.pay_account_container);
        return nextStarted(main);
    }

    @Test
    public void theBoundAccountIsShown() throws Exception
    {
        answer("api/get_alipay_account", "{\"AccountNo\":\"13900001111\",\"AccountName\":\"张三\"}");
        Intent intent = fromMine(1);
        assertEquals(AlipayAccountActivity.class.getName(), intent.getComponent().getClassName());
        AlipayAccountActivity account = start(AlipayAccountActivity.class, intent);
        assertEquals("张三", text(account, R.id.nameInput));
        assertEquals("13900001111", text(account, R.id.accountInput));

        // A refused account query shows its message in a dialog, not a toast.
        refuse("api/get_alipay_account", 1, "查询失败");
        start(AlipayAccountActivity.class);
        assertEquals("查询失败", dialogMessage());
    }

    @Test
    public void bindANewAccount() throws Exception
    {
        Intent intent = fromMine(0);
        assertEquals(AddAlipayAccountActivity.class.getName(), intent.getComponent().getClassName());
        AddAlipayAccountActivity add = start(AddAlipayAccountActivity.class, intent);
        assertEquals("绑定手机号：13800000000", text(add, R.id.bind_phone));

        type(add, R.id.nameInput, "张三");
        type(add, R.id.accountInput, "13900001111");
        answer("api/send_captcha_url", "null");
        click(add, R.id.resend_verify_code);
        assertEquals("13800000000", server.last("api/send_captcha_url").fields.get("Phone"));
        // One second after sending, the button is still disabled and shows 59 seconds left.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(add.findViewById(R.id.resend_verify_code).isEnabled());
        assertEquals("59秒后重新发送", text(add, R.id.resend_verify_code));

        type(add, R.id.verify_codeInput, "8888");
        click(add, R.id.add_alipay_accout_save);
        // Saving first asks for confirmation, naming the account; the bind request goes out only
        // after confirmDialog.
        assertEquals("确定绑定支付宝账号13900001111吗？", dialogMessage());
        answer("api/bind_alipay_account", "null");
        confirmDialog();
        assertEquals("13900001111", server.last("api/bind_alipay_account").fields.get("AliPayAccount"));
        assertEquals("张三", server.last("api/bind_alipay_account").fields.get("AliPayTrueName"));
        assertEquals("8888", server.last("api/bind_alipay_account").fields.get("ValidateCode"));
        assertTrue(add.isFinishing());
        // A successful bind finishes with result code 1.
        assertEquals(1, shadowOf(add).getResultCode());
    }

    @Test
    public void bindingChecksItsFieldsAndShowsARefusal() throws Exception
    {
        logIn();
        AddAlipayAccountActivity add = start(AddAlipayAccountActivity.class);
        // Checks run name, account, code, then the account's form, and the code button checks the
        // account first too; an account of the wrong form is refused only once a code is given,
        // and none of these sends a code request.
        click(add, R.id.add_alipay_accout_save);
        assertEquals("请输入真实姓名", latestToast());
        type(add, R.id.nameInput, "张三");
        click(add, R.id.resend_verify_code);
        assertEquals("请输入支付宝账号", latestToast());
        type(add, R.id.accountInput, "not-an-account");
        click(add, R.id.add_alipay_accout_save);
        assertEquals("请输入验证码", latestToast());
        type(add, R.id.verify_codeInput, "8888");
        click(add, R.id.add_alipay_accout_save);
        assertEquals("该账号不可用", latestToast());
        assertNull(server.last("api/send_captcha_url"));

        // A refused code request shows its message and leaves the button enabled.
        refuse("api/send_captcha_url", 3, "发送太频繁");
        click(add, R.id.resend_verify_code);
        assertEquals("发送太频繁", latestToast());
        assertTrue(add.findViewById(R.id.resend_verify_code).isEnabled());

        // An email-form account passes the check; the refused bind then shows its message and
        // keeps the screen open.
        type(add, R.id.accountInput, "zhang@example.com");
        refuse("api/bind_alipay_account", 4, "验证码错误");
        click(add, R.id.add_alipay_accout_save);
        confirmDialog();
        assertEquals("验证码错误", latestToast());
        assertFalse(add.isFinishing());
    }
}
