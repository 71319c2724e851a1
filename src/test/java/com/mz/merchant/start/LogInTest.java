/*
 * Checks the log-in screen: typed() starts a new RegistLoginEntryActivity and fills its phone and
 * password inputs, then each test clicks a control and reads what follows. A good pair sends both
 * fields, sets AppState.currentUser, stores the password and a login record, opens MainActivity
 * and finishes the screen. An empty or refused pair shows a dialog and opens nothing. The eye
 * button toggles password masking, and the two links open registration and password recovery.
 */
package com.mz.merchant.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.mz.merchant.AppTest;
import com.mz.merchant.R;
import com.mz.merchant.account.LoginForgetPwActivity;
import com.mz.merchant.account.RegistActivity;
import com.mz.merchant.account.RegistLoginEntryActivity;
import com.mz.merchant.config.AppState;
import com.mz.merchant.main.MainActivity;
import com.mz.platform.util.PreferenceStore;

import org.junit.Test;

/** The log-in screen. */
public class LogInTest extends AppTest
{
    private Activity typed(String phone, String password)
    {
        // Each call starts a new screen, so text typed in an earlier call does not carry over.
        Activity login = start(RegistLoginEntryActivity.class);
        ((EditText) login.findViewById(R.id.phoneNumberInput)).setText(phone);
        ((EditText) login.findViewById(R.id.pwInput)).setText(password);
        return login;
    }

    @Test
    public void goodPairLogsInAndOpensMain()
    {
        Activity login = typed("13800000000", "123456");
        click(login, R.id.login);
        assertEquals("13800000000", server.last("api/login_by_password_url").fields.get("UserAccount"));
        assertEquals("123456", server.last("api/login_by_password_url").fields.get("Password"));
        // currentUser is filled in from the server's answer.
        assertEquals("张三", AppState.currentUser.TrueName);
        PreferenceStore prefs = PreferenceStore.getInstance(login);
        // The password is kept under userPwd, which the automatic log-in on later launches relies
        // on.
        assertEquals("123456", prefs.getString("userPwd", ""));
        assertTrue(prefs.getString("login", "").contains("13800000000"));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The log-in screen finishes so going back does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyOrRefusedPairsStay() throws Exception
    {
        Activity login = typed("13800000000", "");
        // An empty password is caught before any request: the dialog shows and the server records
        // nothing.
        click(login, R.id.login);
        assertEquals(login.getString(R.string.phone_or_pwd_is_null), dialogMessage());
        assertNull(server.last("api/login_by_password_url"));

        refuse("api/login_by_password_url", 1, "账号或密码错误");
        login = typed("13800000000", "bad");
        click(login, R.id.login);
        // A refusal shows the server's own message unchanged.
        assertEquals("账号或密码错误", dialogMessage());
        assertNull(nextStarted(login));
        // After a refusal no screen opens and currentUser stays null.
        assertNull(AppState.currentUser);
    }

    @Test
    public void eyeButtonAndLinks()
    {
        Activity login = typed("13800000000", "123456");
        EditText password = (EditText) login.findViewById(R.id.pwInput);
        // The first click unmasks the password, and the second masks it again.
        click(login, R.id.hide_pwd);
        assertTrue(!(password.getTransformationMethod() instanceof PasswordTransformationMethod));
        click(login, R.id.hide_pwd);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The registration and password-recovery links each open their own screen.
        click(login, R.id.regist);
        assertEquals(RegistActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        click(login, R.id.forget_pw);
        assertEquals(LoginForgetPwActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
