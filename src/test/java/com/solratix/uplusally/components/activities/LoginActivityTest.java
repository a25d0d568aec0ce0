package com.solratix.uplusally.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solratix.uplusally.AppHost;
import com.solratix.uplusally.R;
import com.solratix.uplusally.data.auth.AuthRepository;
import com.solratix.uplusally.data.auth.AuthRepositoryFactory;
import com.solratix.uplusally.entities.auth.AuthType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A number the server accepts; the "12345" used below is one it refuses.
     */
    private static final String PHONE = "13800138000";

    private AuthRepository repository;
    private ActivityController<LoginActivity_> controller;
    private LoginActivity_ login;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        repository = AuthRepositoryFactory.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    private void open() {
        // setup runs the activity through create, start and resume, so its views and place text
        // are ready when open returns.
        controller = Robolectric.buildActivity(LoginActivity_.class).setup();
        login = controller.get();
    }

    @Test
    @Config(shadows = AppHost.CityGeocoder.class)
    public void aFixShowsItsCityWhichIsStoredWhenTheScreenCloses() {
        // The fix is given before open, since the place text is checked right after setup.
        AppHost.giveFix();
        open();
        assertEquals(login.getString(R.string.login_location, AppHost.CITY), login.placeText.getText().toString());
        // The city is checked only after destroy, as the test's name says it is stored when the
        // screen closes.
        controller.pause().stop().destroy();
        assertEquals(AppHost.CITY, repository.getCity());
    }

    @Test
    public void noFixShowsTheFailure() {
        open();
        // With no last known location, the failure text is shown and no city is stored.
        assertEquals(login.getString(R.string.login_location, "定位失败"), login.placeText.getText().toString());
        controller.pause().stop().destroy();
        assertNull(repository.getCity());
    }

    @Test
    public void smsCodeStartsTheCountdownAndItsEndFreesTheButton() throws Exception {
        open();
        // With an empty phone the click only shows a toast, and the button stays enabled.
        login.smsButton.performClick();
        assertEquals(login.getString(R.string.required_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(login.smsButton.isEnabled());

        login.phoneInput.setText(PHONE);
        login.smsButton.performClick();
        assertFalse(login.smsButton.isEnabled());
        // The countdown text appears only after the answer, so waiting on it also waits for the
        // server to issue the code.
        AppHost.idleUntil(() -> login.countdownText.length() > 0);
        assertNotNull(AppHost.server.issuedCode(PHONE));
        // Accepting 60 to 58 allows up to two ticks to pass while the answer was awaited.
        assertTrue(login.countdownText.getText().toString().matches("(60|59|58)秒后可重新获取"));
        assertFalse(login.smsButton.isEnabled());

        // The last second: the button is free once the countdown reaches 0.
        ReflectionHelpers.setField(login.countdown, "secondsLeft", 1);
        AppHost.idleUntil(() -> login.smsButton.isEnabled());
        assertTrue(login.smsButton.isEnabled());
        assertEquals("", login.countdownText.getText().toString());
    }

    @Test
    public void aRefusedOrUnansweredSmsFreesTheButton() throws Exception {
        open();
        // The server refuses this number, and its message is shown as the toast.
        login.phoneInput.setText("12345");
        login.smsButton.performClick();
        AppHost.idleUntil(() -> login.smsButton.isEnabled());
        assertTrue(login.smsButton.isEnabled());
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("", login.countdownText.getText().toString());

        // No answer at all, the server being down, frees it too.
        AppHost.stopServer();
        login.phoneInput.setText(PHONE);
        login.smsButton.performClick();
        assertFalse(login.smsButton.isEnabled());
        AppHost.idleUntil(() -> login.smsButton.isEnabled());
        assertTrue(login.smsButton.isEnabled());
    }

    @Test
    public void theRightCodeStoresTheSessionAndOpensTheOrderScreen() throws Exception {
        open();
        // The phone is checked before the code: the first click asks for the phone and, once it is
        // filled, the next asks for the code.
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.required_phone), ShadowToast.getTextOfLatestToast());
        login.phoneInput.setText(PHONE);
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.required_verify), ShadowToast.getTextOfLatestToast());

        // The code is requested through the repository rather than the button, so no countdown
        // runs and the issued code is known before it is typed.
        repository.sendSmsCode(PHONE);
        login.verifyCodeInput.setText(AppHost.server.issuedCode(PHONE));
        login.loginButton.performClick();
        // isFinishing is the signal that the successful answer arrived and the screen handed over.
        AppHost.idleUntil(() -> login.isFinishing());
        assertEquals(OrderFetchingActivity_.class.getName(), AppHost.nextStartedName());
        assertNotNull(repository.getSession());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndFreesTheButton() throws Exception {
        open();
        repository.sendSmsCode(PHONE);
        login.phoneInput.setText(PHONE);
        // Takes whichever of the two codes the server did not issue, so the code is wrong whatever
        // was issued.
        login.verifyCodeInput.setText("000000".equals(AppHost.server.issuedCode(PHONE)) ? "111111" : "000000");
        login.loginButton.performClick();
        // The button is disabled while the login request is in flight.
        assertFalse(login.loginButton.isEnabled());
        AppHost.idleUntil(() -> login.loginButton.isEnabled());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The refused login stores no session, since login stores one only on success.
        assertNull(repository.getSession());
    }

    @Test
    public void theRegisterLinkOpensTheStoreApplyPage() {
        open();
        login.findViewById(R.id.textview_register).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity_.class.getName(), intent.getComponent().getClassName());
        // The address travels in the extra "url", the same name as WebviewFragment_.URL_ARG.
        assertEquals("https://store.example/#/storeApply", intent.getStringExtra("url"));
    }

    @Test
    public void aGuestLosesTheSessionAndEntersTheMainScreenAsManager() throws Exception {
        // A session is seeded before the screen opens, so the guest button has one to drop.
        repository.sendSmsCode(PHONE);
        repository.login(PHONE, AppHost.server.issuedCode(PHONE));
        open();
        login.guestButton.performClick();
        assertNull(repository.getSession());
        assertEquals(AuthType.Manager, repository.getAuthType());
        assertEquals(MainActivity_.class.getName(), AppHost.nextStartedName());
        assertTrue(login.isFinishing());
    }
}
