package com.solratix.uplusally.components.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.solratix.uplusally.AppHost;
import com.solratix.uplusally.components.activities.MainActivity_;
import com.solratix.uplusally.components.activities.WebviewActivity_;
import com.solratix.uplusally.data.auth.AuthRepository;
import com.solratix.uplusally.data.auth.AuthRepositoryFactory;
import com.solratix.uplusally.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics give real pixels, so the compressed and decoded JPEGs keep the sizes the tests
 * check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsBridgeTest {

    /** WeChat's signing certificate, which the WeChat SDK checks before it sends a request. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b30"
            + "0906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e3135"
            + "3033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d6974"
            + "6564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f70"
            + "6d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130"
            + "3131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f06"
            + "0355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a6865"
            + "6e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365"
            + "6172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06"
            + "092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0"
            + "d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203"
            + "010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5"
            + "f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f"
            + "6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * The prepayid and partnerid here are checked in the intent sent to WeChat. wechatAnswers
     * answers the same prepayid.
     */
    private static final String ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx2017\","
            + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"packagevalue\":\"Sign=WXPay\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private AuthRepository repository;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // The repository shares its stored session and city with the screens the tests open.
        repository = AuthRepositoryFactory.create(app);
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
        // Clears the fixed Alipay answer so it does not carry into later tests.
        PayTask.answerForTest(null);
    }

    private static WebviewActivity_ page() {
        Intent intent = WebviewActivity_.intentBuilder(RuntimeEnvironment.getApplication()).url("https://store.example/#/page").get();
        return Robolectric.buildActivity(WebviewActivity_.class, intent).setup().get();
    }

    @Test
    public void getSessionAndIsWechatInstalledAnswerThePage() throws Exception {
        repository.sendSmsCode("13800138000");
        repository.login("13800138000", AppHost.server.issuedCode("13800138000"));
        WebView web = AppHost.webView(page());
        // Bridge answers are wrapped as {"code":0,"data":...}.
        assertEquals("{\"code\":0,\"data\":\"" + repository.getSession() + "\"}", AppHost.callFromPage(web, "getSession", "null"));
        // No WeChat package is installed in this test, so the answer is false.
        assertEquals("{\"code\":0,\"data\":false}", AppHost.callFromPage(web, "isWechatInstalled", "null"));
    }

    @Test
    public void loginLogoutAndCloseWindow() throws Exception {
        WebviewActivity_ stays = page();
        AppHost.callFromPage(AppHost.webView(stays), "login", "null");
        // Login opens the login screen but keeps the page open.
        assertEquals("com.solratix.uplusally.components.activities.LoginActivity_", AppHost.nextStartedName());
        assertFalse(stays.isFinishing());

        repository.setCity("上海市");
        repository.sendSmsCode("13800138000");
        repository.login("13800138000", AppHost.server.issuedCode("13800138000"));
        WebviewActivity_ leaves = page();
        AppHost.callFromPage(AppHost.webView(leaves), "logout", "null");
        assertEquals("com.solratix.uplusally.components.activities.LoginActivity_", AppHost.nextStartedName());
        // Logout finishes the page and clears the session.
        assertTrue(leaves.isFinishing());
        assertNull(repository.getSession());

        WebviewActivity_ closes = page();
        AppHost.callFromPage(AppHost.webView(closes), "closeWindow", "null");
        assertTrue(closes.isFinishing());
    }

    @Test
    @Config(shadows = AppHost.CityGeocoder.class)
    public void getCityOnTheMainScreenAnswersAFixsCityThenTheStoredOne() throws Exception {
        AppHost.giveFix();
        WebView web = AppHost.webView(Robolectric.buildActivity(MainActivity_.class).setup().get());
        AppHost.callFromPage(web, "getCity", "null");
        AppHost.idleUntil(() -> AppHost.completed(web) != null);
        assertEquals("\"" + AppHost.CITY + "\"", AppHost.completed(web));
        // The city found from the fix is also stored.
        assertEquals(AppHost.CITY, repository.getCity());

        // Once a city is stored, getCity answers it instead of the fix's city.
        repository.setCity("上海市");
        AppHost.callFromPage(web, "getCity", "null");
        // completed still holds the first answer, so the wait is for the new city.
        AppHost.idleUntil(() -> AppHost.completed(web).contains("上海市"));
        assertEquals("\"上海市\"", AppHost.completed(web));
    }

    @Test
    public void getCityWithoutAFixAnswersEmpty() throws Exception {
        WebView web = AppHost.webView(page());
        AppHost.callFromPage(web, "getCity", "null");
        AppHost.idleUntil(() -> AppHost.completed(web) != null);
        // With no fix the answer is an empty string, and no city is stored.
        assertEquals("\"\"", AppHost.completed(web));
        assertNull(repository.getCity());
    }

    /**
     * The EXIF orientation is set on the file after the JPEG is written.
     */
    private static void writeJpeg(String path, int width, int height, String orientation) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
    }

    /** The picture handed back to the page, decoded from its Base64 JPEG. */
    private static Bitmap handedBack(WebView web, String before) throws Exception {
        // completed keeps the last answer. Waiting for one that differs from before skips the
        // earlier picture.
        AppHost.idleUntil(() -> AppHost.completed(web) != null && !AppHost.completed(web).equals(before));
        String json = AppHost.completed(web);
        // The answer is a JSON string, so its quotes are stripped before decoding.
        byte[] jpeg = Base64.decode(json.substring(1, json.length() - 1), Base64.DEFAULT);
        // Every JPEG starts with the bytes FF D8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * A one-row cursor that gives the file's path for any column, so the picked content URI
     * resolves to the file written here.
     */
    public static class PathCursor extends BaseCursor {
        private final String path;

        PathCursor(String path) {
            this.path = path;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String column) {
            return 0;
        }

        @Override
        public String getString(int column) {
            return path;
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void cameraAndPhotoHandBackTheUprightFittedJpeg() throws Exception {
        Activity screen = page();
        WebView web = AppHost.webView(screen);

        AppHost.callFromPage(web, "camera", "null");
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // 3074 for the camera and 3073 for the picker must match the codes passed to
        // callOnActivityResult below.
        assertEquals(3074, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 1600x1000 rotated by 90 degrees is 1000x1600 upright. Scaled by 0.375 it becomes the
        // 375x600 checked below.
        writeJpeg(camera.intent.getStringExtra("ImageFilePath"), 1600, 1000, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        shadowOf(screen).callOnActivityResult(3074, Activity.RESULT_OK, null);
        Bitmap taken = handedBack(web, null);
        assertEquals(375, taken.getWidth());
        assertEquals(600, taken.getHeight());

        String before = AppHost.completed(web);
        AppHost.callFromPage(web, "photo", "null");
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3073, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        String path = new File(app.getCacheDir(), "chosen.jpg").getPath();
        // With a normal orientation, this picture comes back at its own 400x300.
        writeJpeg(path, 400, 300, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        Uri chosen = Uri.parse("content://com.example.gallery/images/7");
        shadowOf(screen.getContentResolver()).setCursor(chosen, new PathCursor(path));
        shadowOf(screen).callOnActivityResult(3073, Activity.RESULT_OK, new Intent().setData(chosen));
        Bitmap picked = handedBack(web, before);
        assertEquals(400, picked.getWidth());
        assertEquals(300, picked.getHeight());

        // The screen hands the picture on as its pick's success, not as a failure.
        String[] succeeded = new String[1];
        ReflectionHelpers.setField(screen, "pickCallback", new JsBridge.ResultCallback() {
            @Override
            public void onSuccess(String value) {
                succeeded[0] = value;
            }

            @Override
            public void onFailure(String error) {
            }
        });
        // The same result is handed to the replaced callback.
        shadowOf(screen).callOnActivityResult(3073, Activity.RESULT_OK, new Intent().setData(chosen));
        AppHost.idleUntil(() -> succeeded[0] != null);
        assertNotNull(succeeded[0]);
    }

    @Test
    public void alipayAnswersUnpaidAsFalseAndPaidAsTrue() throws Exception {
        WebView web = AppHost.webView(page());
        // Without a fixed answer Alipay does not report paid, so the page gets false.
        AppHost.callFromPage(web, "alipay", "\"app_id=2016&biz_content=order1\"");
        AppHost.idleUntil(() -> AppHost.completed(web) != null);
        assertEquals("false", AppHost.completed(web));

        PayTask.answerForTest("9000");
        AppHost.callFromPage(web, "alipay", "\"app_id=2016&biz_content=order2\"");
        // completed still holds false, so the wait is for true.
        AppHost.idleUntil(() -> "true".equals(AppHost.completed(web)));
        assertEquals("true", AppHost.completed(web));
    }

    /** WeChat answers the app's pay request, as WeChat sends it, to WXPayEntryActivity. */
    private void wechatAnswers(int errCode) {
        // The prepayId matches the one in ORDER.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx2017";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The token must equal the value under wx_token_key.
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", args.token);
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // The entry activity receives the intent that the SDK sent and handles the answer.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void wechatPaySendsThePayReqAndCompletesOnceWithWechatsResult() throws Exception {
        // Installs a WeChat package with this certificate and a pay entry class, so the SDK will
        // send to it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // The pay request goes to the class named in this meta-data, as checked below.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        WebView web = AppHost.webView(page());

        // A body that is not an order starts nothing.
        AppHost.callFromPage(web, "wechatPay", "\"not an order\"");
        assertNull(shadowOf(app).getNextStartedActivity());

        AppHost.callFromPage(web, "wechatPay", ORDER);
        Intent toWechat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.PayEntry", toWechat.getComponent().getClassName());
        assertEquals("wx2017", toWechat.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("1900000109", toWechat.getStringExtra("_wxapi_payreq_partnerid"));

        wechatAnswers(0);
        AppHost.idleUntil(() -> AppHost.completed(web) != null);
        assertEquals("true", AppHost.completed(web));
        // A second answer to the same request changes nothing. The page keeps true.
        wechatAnswers(PayResp.ErrCode.ERR_USER_CANCEL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", AppHost.completed(web));

        // A new request answered with a cancel completes false.
        AppHost.callFromPage(web, "wechatPay", ORDER);
        wechatAnswers(PayResp.ErrCode.ERR_USER_CANCEL);
        AppHost.idleUntil(() -> "false".equals(AppHost.completed(web)));
        assertEquals("false", AppHost.completed(web));
    }
}
