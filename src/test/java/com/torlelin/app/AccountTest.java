/*
 * Robolectric tests of login, registration, forgotten password, the person tab and feedback,
 * driven through helpers inherited from TestSupport. The toast helper clicks a view and expects a
 * message, and waitFor polls until asynchronous work shows its result. Tests that need an existing
 * account call newUser, and those starting logged out then call AppData.logout. Registration uses
 * a fresh number from newPhone. codeStep is shared by the register and forgotten-password flows,
 * which differ only in the login link tapped.
 */
package com.torlelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.SharedPreferencesUtils;
import com.torlelin.app.activity.CardListActivity_;
import com.torlelin.app.activity.FeedbackActivity_;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.activity.LoginActivity_;
import com.torlelin.app.activity.OrderListActivity_;
import com.torlelin.app.activity.PasswordActivity_;
import com.torlelin.app.activity.PersonDataActivity_;
import com.torlelin.app.activity.PersonSettingActivity_;
import com.torlelin.app.activity.RegisterActivity;
import com.torlelin.app.activity.RegisterActivity_;
import com.torlelin.app.activity.WebViewActivity_;
import com.torlelin.app.app.AppData;
import com.torlelin.app.receiver.CallBackReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AccountTest extends TestSupport {

    /** Gets a code on the code screen reached from the login screen's link, enters it, goes on. */
    private static PasswordActivity_ codeStep(LoginActivity_ login, int link, String phone) {
        RegisterActivity_ register = tap(login, link);
        type(register, R.id.et_phone, phone);
        click(register, R.id.tv_get_code);
        TextView getCode = register.findViewById(R.id.tv_get_code);
        // The get-code button shows the countdown start and stops being clickable while it runs.
        waitFor("countdown", () -> "60s".equals(text(getCode)));
        assertFalse(getCode.isClickable());
        type(register, R.id.et_code, code(register));
        return tap(register, R.id.btn_next);
    }

    private static boolean saved(String phone) {
        // Uses contains rather than equality, so other fields stored beside the phone do not
        // affect the check.
        return SharedPreferencesUtils.getStringSharedPreferences(SharedPreferencesUtils.LOGIN_INFO).contains(phone);
    }

    @Test
    public void loginSavesUserRefreshesTabsAndIsPrefilledNextTime() {
        // Starting logged out on home, the person tab's order entry leads to the login screen, and
        // the home activity stays alive to show the effect of logging in.
        String phone = newUser();
        AppData.logout();
        HomeActivity_ home = start(HomeActivity_.class);
        click(home, R.id.ll_person);
        LoginActivity_ login = tap(home, R.id.ll_order);
        type(login, R.id.et_phone, phone);
        // Five characters leave the login button unclickable, and seven make it clickable.
        type(login, R.id.et_password, "secre");
        assertFalse(login.findViewById(R.id.btn_login).isClickable());
        type(login, R.id.et_password, "secret1");
        assertTrue(login.findViewById(R.id.btn_login).isClickable());
        // Cleared so that sent() only sees broadcasts caused by this login.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        click(login, R.id.btn_login);
        waitFor("person tab redrawn", () -> phone.equals(text(home, R.id.person_name)));
        assertTrue(login.isFinishing() && saved(phone) && sent(CallBackReceiver.REFRESH_SHOPPING_CART));
        // A new login screen is prefilled with the phone saved by the previous login.
        assertEquals(phone, text(start(LoginActivity_.class), R.id.et_phone));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsServerMessageForWrongPassword() {
        String phone = newUser();
        AppData.logout();
        LoginActivity_ login = start(LoginActivity_.class);
        // The order of checks is empty phone, then empty password, then the server's
        // wrong-password message.
        toast(login, R.id.btn_login, "请输入您的注册手机号");
        type(login, R.id.et_phone, phone);
        toast(login, R.id.btn_login, "请输入您的密码");
        type(login, R.id.et_password, "wrong12");
        toast(login, R.id.btn_login, "密码错误");
        // After the failures no login object is set and the screen stays open.
        assertNull(MyApplication.login);
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithCodeAndProtocolLogsIn() {
        LoginActivity_ login = start(LoginActivity_.class);
        String phone = newPhone();
        // Registration starts from the login screen's top-bar text, and forgotten password starts
        // from its own link.
        PasswordActivity_ password = codeStep(login, R.id.tv_app_top_text, phone);
        // Ticks the user agreement, which passwordScreenRefusesBadInput shows is required.
        click(password, R.id.ll_agree);
        setPassword(password, "secret1");
        // Finishing the password step closes both the password and the login screens and saves the
        // phone, as a normal login does.
        assertTrue(password.isFinishing() && login.isFinishing() && saved(phone));
    }

    @Test
    public void codeScreenRefusesBadInput() {
        // The intentClass extra picks register mode or forgotten-password mode on the same screen.
        RegisterActivity_ register = start(RegisterActivity_.class,
                new Intent().putExtra("intentClass", RegisterActivity.INTENT_REGISTER));
        toast(register, R.id.tv_get_code, "请输入您的手机号");
        toast(register, R.id.btn_next, "请输入您的手机号");
        type(register, R.id.et_phone, newPhone());
        toast(register, R.id.btn_next, "请输入短信验证码");
        // A wrong code gives the error toast, and no next screen is started.
        type(register, R.id.et_code, "000000");
        toast(register, R.id.btn_next, "您输入的验证码不正确");
        assertNull(shadowOf(register).getNextStartedActivity());

        RegisterActivity_ forgot = start(RegisterActivity_.class,
                new Intent().putExtra("intentClass", RegisterActivity.INTENT_FORGET_PW));
        type(forgot, R.id.et_phone, newPhone());
        // In forgotten-password mode an unregistered number is refused at the code request, and
        // the button keeps its label instead of starting the countdown.
        toast(forgot, R.id.tv_get_code, "该手机号未注册");
        assertEquals("获取验证码", text(forgot, R.id.tv_get_code));
    }

    @Test
    public void passwordScreenRefusesBadInput() {
        PasswordActivity_ password = start(PasswordActivity_.class,
                new Intent().putExtra("intentClass", 1).putExtra("phone", newPhone()));
        // The checks run in order: empty password, empty confirmation, mismatch, then the unticked
        // agreement.
        toast(password, R.id.btn_register, "请设置您的登录密码");
        type(password, R.id.et_password, "secret1");
        toast(password, R.id.btn_register, "请再次输入您的密码");
        type(password, R.id.et_password_again, "secret2");
        toast(password, R.id.btn_register, "两次输入的密码不一致");
        type(password, R.id.et_password_again, "secret1");
        toast(password, R.id.btn_register, "请同意《悦鲜生活用户协议》");
    }

    @Test
    public void forgotPasswordSetsNewPasswordAndLogsIn() {
        String phone = newUser();
        AppData.logout();
        LoginActivity_ login = start(LoginActivity_.class);
        PasswordActivity_ password = codeStep(login, R.id.tv_forget_password, phone);
        setPassword(password, "newpass1");
        assertTrue(password.isFinishing() && login.isFinishing());
    }

    @Test
    public void personTabShowsUserAndOpensItsScreens() {
        String phone = newUser();
        // the user info may arrive before the tabs are laid out
        ActivityController<HomeActivity_> started = Robolectric.buildActivity(HomeActivity_.class).create().postCreate(null);
        // The activity is only created here and is started after MyApplication.user is set.
        waitFor("user info", () -> MyApplication.user != null);
        HomeActivity_ home = started.start().resume().visible().get();
        click(home, R.id.ll_person);
        waitFor("user shown", () -> phone.equals(text(home, R.id.person_name)));
        ImageView avatar = home.findViewById(R.id.person_avatar);
        // Changing the shared user and broadcasting the refresh action makes the tab reread it.
        // getCreatedFromResId of -1 shows the avatar is no longer drawn from a resource.
        MyApplication.user.setUser_name("小鲜");
        MyApplication.user.setAvatar("http://www.shop.example/img/me.png");
        home.sendBroadcast(new Intent(CallBackReceiver.REFRESH_MAIN_PERSON_DATA));
        waitFor("redrawn", () -> "小鲜".equals(text(home, R.id.person_name))
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);
        // While logged in, each entry opens its own screen, and the card list receives intentClass
        // 1.
        click(home, R.id.ll_order);
        next(home, OrderListActivity_.class);
        click(home, R.id.rl_person_card);
        assertEquals(1, next(home, CardListActivity_.class).getIntExtra("intentClass", 0));
        click(home, R.id.person_setting);
        next(home, PersonSettingActivity_.class);
        click(home, R.id.person_avatar);
        next(home, PersonDataActivity_.class);
        // The customer-service entry opens a web screen whose WebView loads the contact page, and
        // the about entry passes its page in the "url" extra.
        WebViewActivity_ web = tap(home, R.id.rl_person_custom);
        assertEquals("http://www.fresh-shop.example/touch/contact.php",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(home, R.id.rl_person_about);
        assertEquals("http://www.fresh-shop.example/touch/about.php", next(home, WebViewActivity_.class).getStringExtra("url"));

        // After logout and a refresh, the name clears and the avatar returns to the placeholder
        // resource. The order, card and avatar entries each lead to login.
        AppData.logout();
        home.sendBroadcast(new Intent(CallBackReceiver.REFRESH_MAIN_PERSON_DATA));
        waitFor("defaults", () -> "".equals(text(home, R.id.person_name)));
        assertEquals(R.mipmap.person_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        click(home, R.id.ll_order);
        next(home, LoginActivity_.class);
        click(home, R.id.rl_person_card);
        next(home, LoginActivity_.class);
        click(home, R.id.person_avatar);
        next(home, LoginActivity_.class);
    }

    @Test
    public void feedbackCountsCharactersRefusesEmptyAndSends() {
        PersonSettingActivity_ setting = start(PersonSettingActivity_.class);
        // While logged out the feedback entry opens login, and after newUser the same entry opens
        // feedback.
        click(setting, R.id.rl_feedback);
        next(setting, LoginActivity_.class);
        newUser();
        FeedbackActivity_ feedback = tap(setting, R.id.rl_feedback);
        // The top-bar text acts as the send button here, and empty feedback is refused.
        toast(feedback, R.id.tv_app_top_text, "意见反馈内容不能为空");
        type(feedback, R.id.et_suggestion, "菜很新鲜");
        // The counter shows characters typed against a limit of 200, and four Chinese characters
        // count as 4.
        assertEquals("4/200", text(feedback, R.id.tv_index));
        toast(feedback, R.id.tv_app_top_text, "反馈成功");
        assertTrue(feedback.isFinishing());
    }
}
