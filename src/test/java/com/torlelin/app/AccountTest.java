package com.torlelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.torlelin.app.activity.PersonSettingActivity_;
import com.torlelin.app.activity.RegisterActivity;
import com.torlelin.app.activity.RegisterActivity_;
import com.torlelin.app.activity.WebViewActivity_;
import com.torlelin.app.app.AppData;
import com.torlelin.app.receiver.CallBackReceiver;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void loggedOut() {
        AppData.logout();
    }

    private static Intent next(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return TestSupport.start(cls, next(from, cls));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toasts(Activity a, int id, String toast) {
        TestSupport.click(a, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String sentCode(RegisterActivity register) {
        try {
            Field code = RegisterActivity.class.getDeclaredField("code");
            code.setAccessible(true);
            return (String) code.get(register);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Gets a code on the code screen reached from the login screen's link, enters it, goes on. */
    private static PasswordActivity_ codeStep(LoginActivity_ login, int link, String phone) {
        TestSupport.click(login, link);
        final RegisterActivity_ register = follow(login, RegisterActivity_.class);
        TestSupport.type(register, R.id.et_phone, phone);
        TestSupport.click(register, R.id.tv_get_code);
        final TextView getCode = (TextView) register.findViewById(R.id.tv_get_code);
        TestSupport.waitFor("countdown", () -> "60s".equals(getCode.getText().toString()));
        assertFalse(getCode.isClickable());
        TestSupport.type(register, R.id.et_code, sentCode(register));
        TestSupport.click(register, R.id.btn_next);
        return follow(register, PasswordActivity_.class);
    }

    @Test
    public void loginSavesUserRefreshesTabsAndIsPrefilledNextTime() {
        final String phone = TestSupport.newUser();
        AppData.logout();
        final HomeActivity_ home = TestSupport.start(HomeActivity_.class);
        TestSupport.click(home, R.id.ll_person);
        TestSupport.click(home, R.id.ll_order);
        LoginActivity_ login = follow(home, LoginActivity_.class);
        TestSupport.type(login, R.id.et_phone, phone);
        TestSupport.type(login, R.id.et_password, "secre");
        assertFalse(login.findViewById(R.id.btn_login).isClickable());
        TestSupport.type(login, R.id.et_password, "secret1");
        assertTrue(login.findViewById(R.id.btn_login).isClickable());
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        TestSupport.click(login, R.id.btn_login);
        TestSupport.waitFor("person tab redrawn", () -> phone.equals(text(home, R.id.person_name)));
        assertTrue(login.isFinishing());
        assertTrue(SharedPreferencesUtils.getStringSharedPreferences(SharedPreferencesUtils.LOGIN_INFO).contains(phone));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> CallBackReceiver.REFRESH_SHOPPING_CART.equals(i.getAction())));
        assertEquals(phone, text(TestSupport.start(LoginActivity_.class), R.id.et_phone));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsServerMessageForWrongPassword() {
        String phone = TestSupport.newUser();
        AppData.logout();
        LoginActivity_ login = TestSupport.start(LoginActivity_.class);
        toasts(login, R.id.btn_login, "请输入您的注册手机号");
        TestSupport.type(login, R.id.et_phone, phone);
        toasts(login, R.id.btn_login, "请输入您的密码");
        TestSupport.type(login, R.id.et_password, "wrong12");
        TestSupport.click(login, R.id.btn_login);
        TestSupport.waitFor("server message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MyApplication.login);
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithCodeAndProtocolLogsIn() {
        LoginActivity_ login = TestSupport.start(LoginActivity_.class);
        String phone = TestSupport.newPhone();
        PasswordActivity_ password = codeStep(login, R.id.tv_app_top_text, phone);
        TestSupport.type(password, R.id.et_password, "secret1");
        TestSupport.type(password, R.id.et_password_again, "secret1");
        TestSupport.click(password, R.id.ll_agree);
        TestSupport.click(password, R.id.btn_register);
        TestSupport.waitFor("logged in", () -> MyApplication.login != null);
        assertTrue(password.isFinishing() && login.isFinishing());
        assertTrue(SharedPreferencesUtils.getStringSharedPreferences(SharedPreferencesUtils.LOGIN_INFO).contains(phone));
    }

    @Test
    public void codeScreenRefusesBadInput() {
        RegisterActivity_ register = TestSupport.start(RegisterActivity_.class,
                new Intent().putExtra("intentClass", RegisterActivity.INTENT_REGISTER));
        toasts(register, R.id.tv_get_code, "请输入您的手机号");
        toasts(register, R.id.btn_next, "请输入您的手机号");
        TestSupport.type(register, R.id.et_phone, TestSupport.newPhone());
        toasts(register, R.id.btn_next, "请输入短信验证码");
        TestSupport.type(register, R.id.et_code, "000000");
        toasts(register, R.id.btn_next, "您输入的验证码不正确");
        assertNull(shadowOf(register).getNextStartedActivity());

        RegisterActivity_ forgot = TestSupport.start(RegisterActivity_.class,
                new Intent().putExtra("intentClass", RegisterActivity.INTENT_FORGET_PW));
        TestSupport.type(forgot, R.id.et_phone, TestSupport.newPhone());
        TestSupport.click(forgot, R.id.tv_get_code);
        TestSupport.waitFor("server message", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", text(forgot, R.id.tv_get_code));
    }

    @Test
    public void passwordScreenRefusesBadInput() {
        PasswordActivity_ password = TestSupport.start(PasswordActivity_.class,
                new Intent().putExtra("intentClass", 1).putExtra("phone", TestSupport.newPhone()));
        toasts(password, R.id.btn_register, "请设置您的登录密码");
        TestSupport.type(password, R.id.et_password, "secret1");
        toasts(password, R.id.btn_register, "请再次输入您的密码");
        TestSupport.type(password, R.id.et_password_again, "secret2");
        toasts(password, R.id.btn_register, "两次输入的密码不一致");
        TestSupport.type(password, R.id.et_password_again, "secret1");
        toasts(password, R.id.btn_register, "请同意《悦鲜生活用户协议》");
    }

    @Test
    public void forgotPasswordSetsNewPasswordAndLogsIn() {
        String phone = TestSupport.newUser();
        AppData.logout();
        LoginActivity_ login = TestSupport.start(LoginActivity_.class);
        PasswordActivity_ password = codeStep(login, R.id.tv_forget_password, phone);
        TestSupport.type(password, R.id.et_password, "newpass1");
        TestSupport.type(password, R.id.et_password_again, "newpass1");
        TestSupport.click(password, R.id.btn_register);
        TestSupport.waitFor("logged in with the new password", () -> MyApplication.login != null);
        assertTrue(password.isFinishing() && login.isFinishing());
    }

    @Test
    public void personTabShowsUserAndOpensItsScreens() {
        final String phone = TestSupport.newUser();
        // the user info may arrive before the tabs are laid out
        ActivityController<HomeActivity_> started = Robolectric.buildActivity(HomeActivity_.class).create().postCreate(null);
        TestSupport.waitFor("user info", () -> MyApplication.user != null);
        final HomeActivity_ home = started.start().resume().visible().get();
        TestSupport.click(home, R.id.ll_person);
        TestSupport.waitFor("user shown", () -> phone.equals(text(home, R.id.person_name)));
        final ImageView avatar = (ImageView) home.findViewById(R.id.person_avatar);
        MyApplication.user.setUser_name("小鲜");
        MyApplication.user.setAvatar("http://www.shop.example/img/me.png");
        home.sendBroadcast(new Intent(CallBackReceiver.REFRESH_MAIN_PERSON_DATA));
        TestSupport.waitFor("redrawn", () -> "小鲜".equals(text(home, R.id.person_name))
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);
        TestSupport.click(home, R.id.ll_order);
        next(home, OrderListActivity_.class);
        TestSupport.click(home, R.id.rl_person_card);
        assertEquals(1, next(home, CardListActivity_.class).getIntExtra("intentClass", 0));
        TestSupport.click(home, R.id.person_setting);
        next(home, PersonSettingActivity_.class);
        TestSupport.click(home, R.id.rl_person_custom);
        WebViewActivity_ web = follow(home, WebViewActivity_.class);
        assertEquals("http://www.fresh-shop.example/touch/contact.php",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        TestSupport.click(home, R.id.rl_person_about);
        assertEquals("http://www.fresh-shop.example/touch/about.php", next(home, WebViewActivity_.class).getStringExtra("url"));

        AppData.logout();
        home.sendBroadcast(new Intent(CallBackReceiver.REFRESH_MAIN_PERSON_DATA));
        TestSupport.waitFor("defaults", () -> "".equals(text(home, R.id.person_name)));
        assertEquals(R.mipmap.person_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        TestSupport.click(home, R.id.ll_order);
        next(home, LoginActivity_.class);
        TestSupport.click(home, R.id.rl_person_card);
        next(home, LoginActivity_.class);
    }

    @Test
    public void feedbackCountsCharactersRefusesEmptyAndSends() {
        PersonSettingActivity_ setting = TestSupport.start(PersonSettingActivity_.class);
        TestSupport.click(setting, R.id.rl_feedback);
        next(setting, LoginActivity_.class);
        TestSupport.newUser();
        TestSupport.click(setting, R.id.rl_feedback);
        final FeedbackActivity_ feedback = follow(setting, FeedbackActivity_.class);
        toasts(feedback, R.id.tv_app_top_text, "意见反馈内容不能为空");
        TestSupport.type(feedback, R.id.et_suggestion, "菜很新鲜");
        assertEquals("4/200", text(feedback, R.id.tv_index));
        TestSupport.click(feedback, R.id.tv_app_top_text);
        TestSupport.waitFor("sent and closed", () -> feedback.isFinishing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }
}
