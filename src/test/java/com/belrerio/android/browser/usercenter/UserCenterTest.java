package com.belrerio.android.browser.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.c2dm.TiantianCloudService;
import com.belrerio.android.browser.manager.BookmarkManager;
import com.belrerio.android.browser.service.request.BindAccountRequest;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.home.homeapp.AppCenterGrid;
import com.belrerio.android.browser.ui.userscenter.UserCenterActivity;
import com.belrerio.android.browser.ui.userscenter.UserLoginActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.LocalServer;
import stubs.server.UserCenterService;

/** G1-G8: sign-in, registration, password reset and change, user center, backup and restore, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        UserCenterService.clear();
        AppState.lastCookie = "";
        AppState.isCloudServiceRunning = AppState.isBackupRunning = AppState.isRecoverRunning = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- acting as the user ----
    static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from, i);
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                .setup().get();
    }

    static void waitFor(BooleanSupplier done) {
        assertTrue("timed out", AppRun.until(done));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("disabled: " + a.getResources().getResourceEntryName(id), v.isEnabled() && v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView list(Activity a, int id) {
        ListView l = a.findViewById(id);
        AppRun.run(100);
        return l;
    }

    static Activity registerScreen(int choice) throws Exception {
        Activity login = openLogin();
        click(login, R.id.register_now);
        Activity select = next(login);
        click(select, choice);
        return next(select);
    }

    /** Phone registration up to its code panel: number, password and agreement given, Next tapped. */
    private static Activity phoneCodeStep() throws Exception {
        Activity reg = registerScreen(R.id.register_by_tel);
        type(reg, R.id.register_input_username, "13800000001");
        type(reg, R.id.register_input_password, "secret12");
        click(reg, R.id.register_agreement);
        click(reg, R.id.register_next);
        waitFor(() -> reg.findViewById(R.id.code_input_rela).isShown());
        return reg;
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    static void tapRow(AdapterView<?> list, String label) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppRun.visibleTexts(list.getChildAt(i)).contains(label)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                return;
            }
        throw new AssertionError("no row " + label + " in " + AppRun.visibleTexts(list));
    }

    /** Ticks a backup or restore row unless it is ticked already (the selection outlives the screen). */
    static void tick(ListView rows, String label) {
        for (int i = 0; i < rows.getChildCount(); i++)
            if (AppRun.visibleTexts(rows.getChildAt(i)).contains(label)) {
                if (!((CheckBox) rows.getChildAt(i).findViewById(R.id.check_box)).isChecked()) tapRow(rows, label);
                assertTrue(((CheckBox) rows.getChildAt(i).findViewById(R.id.check_box)).isChecked());
                return;
            }
        throw new AssertionError("no row " + label);
    }

    /** Taps the shown row or cell with this text in any list or grid under root. */
    static void tapShown(View root, String label) {
        if (root instanceof AdapterView && root.isShown())
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (AppRun.visibleTexts(((ViewGroup) root).getChildAt(i)).contains(label)) {
                    tapRow((AdapterView<?>) root, label);
                    return;
                }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapShown(((ViewGroup) root).getChildAt(i), label);
    }

    /** The launcher start, then the home app page's "Sign in" cell. */
    static Activity openLogin() throws Exception {
        Activity home = AppRun.launch("");
        AppRun.run(500);
        tapRow((AppCenterGrid) find(home.getWindow().getDecorView(), AppCenterGrid.class), "Sign in");
        return next(home);
    }

    static Activity login(Activity login, String name, String password) throws Exception {
        type(login, R.id.login_name_edit, name);
        type(login, R.id.login_password_edt, password);
        click(login, R.id.login);
        waitFor(() -> login.isFinishing() || ((EditText) login.findViewById(R.id.login_password_edt)).getError() != null);
        return shadowOf(login).peekNextStartedActivity() != null ? next(login) : login;
    }

    static UserCenterActivity signIn(String name, String password) throws Exception {
        UserCenterService.addAccount(name, password);
        return (UserCenterActivity) login(openLogin(), name, password);
    }

    static void quickMenu(Activity center, int item) {
        click(center, R.id.menu_img);
        assertTrue(topWindow().findViewById(item).performClick());
    }

    /** The last window shown (dialog or popup). */
    static View topWindow() {
        java.util.List<View> views = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        return views.get(views.size() - 1);
    }

    // ---- G1 ----
    @Test
    public void signInWithAutoLoginThenTheNextStartSignsInAlone() throws Exception {
        UserCenterService.addAccount("ann@mail.example", "password1");
        Activity login = openLogin();
        ((CheckBox) login.findViewById(R.id.is_auto_login)).setChecked(true);
        Activity center = login(login, "ann@mail.example", "password1");
        assertTrue(center instanceof UserCenterActivity);
        assertEquals(32, AppState.lastCookie.length());
        assertTrue(AppRun.visibleTexts(center.getWindow().getDecorView()).contains("ann@mail.example"));

        AppState.lastCookie = ""; // the token is not kept across starts
        Activity again = openLogin();
        waitFor(() -> again.isFinishing());
        assertTrue(next(again) instanceof UserCenterActivity);
        assertEquals(32, AppState.lastCookie.length());
    }

    @Test
    public void shortPasswordIsRefusedAndAWrongOneShowsTheServersError() throws Exception {
        UserCenterService.addAccount("ann@mail.example", "password1");
        Activity login = openLogin();
        type(login, R.id.login_name_edit, "ann@mail.example");
        type(login, R.id.login_password_edt, "pass1");
        assertFalse(login.findViewById(R.id.login).isEnabled()); // under 6 characters
        login(login, "ann@mail.example", "password2");
        assertFalse(login.isFinishing());
        assertEquals("Wrong user name or password.", ((EditText) login.findViewById(R.id.login_password_edt)).getError().toString());
        assertEquals("", AppState.lastCookie);
    }

    // ---- G2 ----
    @Test
    public void registerByEmailAfterReadingTheAgreementThenLogOutAndBackIn() throws Exception {
        Activity reg = registerScreen(R.id.register_by_email);
        click(reg, R.id.register_look);
        android.webkit.WebView page = next(reg).findViewById(R.id.register_agreement_page);
        assertEquals("file:///android_asset/register_agreement_page.html", shadowOf(page).getLastLoadedUrl());
        reg.getAssets().open("register_agreement_page.html").close();
        type(reg, R.id.register_input_username, "bob@mail.example");
        type(reg, R.id.register_input_password, "secret12");
        click(reg, R.id.register_sure);
        assertEquals(reg.getString(R.string.fill_info_error), ShadowToast.getTextOfLatestToast()); // agreement not ticked
        click(reg, R.id.register_agreement);
        click(reg, R.id.register_sure);
        waitFor(reg::isFinishing);
        assertEquals(reg.getString(R.string.register_success_for_email_active), ShadowToast.getTextOfLatestToast());
        Activity center = next(reg);
        assertTrue(center instanceof UserCenterActivity);
        quickMenu(center, R.id.usercenter_exit);
        Activity login = next(center);
        assertEquals("bob@mail.example", ((EditText) login.findViewById(R.id.login_name_edit)).getText().toString());
        assertTrue(login(login, "bob@mail.example", "secret12") instanceof UserCenterActivity);
    }

    // ---- G3 ----
    @Test
    public void registerByPhoneWithTheSmsCodeBindsThePhone() throws Exception {
        Activity reg = phoneCodeStep();
        waitFor(() -> UserCenterService.lastSmsCode("13800000001") != null);
        String code = UserCenterService.lastSmsCode("13800000001");
        type(reg, R.id.register_input_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(reg, R.id.register_sure_btn);
        waitFor(() -> "The verification code is wrong or already used. Get a new code.".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.register_input_code, code);
        click(reg, R.id.register_sure_btn);
        waitFor(reg::isFinishing);
        assertEquals(reg.getString(R.string.register_relate_success), ShadowToast.getTextOfLatestToast());
        assertTrue(next(reg) instanceof UserCenterActivity);
        assertNull(UserCenterService.lastSmsCode("13800000001")); // the code was used by the binding
    }

    @Test
    public void codeButtonCountsDownSixtySecondsThenSendsANewCode() throws Exception {
        Activity reg = phoneCodeStep(); // the countdown starts with the code panel
        Button code = reg.findViewById(R.id.getcode);
        assertEquals("60秒", code.getText().toString());
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("0秒", code.getText().toString());
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(reg.getString(R.string.register_by_tel_getcode_again), code.getText().toString());
        ShadowToast.reset();
        click(reg, R.id.getcode);
        assertEquals("60秒", code.getText().toString());
        assertEquals(reg.getString(R.string.register_by_tel_send_code, "13800000001"), ShadowToast.getTextOfLatestToast());
    }

    // ---- G4 ----
    @Test
    public void resetPasswordByPhoneAndByEmailThenLogInWithTheNewOne() throws Exception {
        UserCenterService.addAccount("13800000002", "oldpass1");
        UserCenterService.addAccount("cy@mail.example", "oldpass1");
        Activity login = openLogin();
        click(login, R.id.forget_password);
        Activity select = next(login);
        click(select, R.id.resetpwd_by_tel);
        Activity tel = next(select);
        type(tel, R.id.resetpwd_input_tel_etxt, "13800000002");
        click(tel, R.id.resetpwd_sure_btn);
        waitFor(() -> tel.findViewById(R.id.resetpwd_mofify_layout).isShown());
        type(tel, R.id.resetpwd_input_vertifi_edit, UserCenterService.lastSmsCode("13800000002"));
        type(tel, R.id.resetpwd_input_newpwd_edit, "newpass1");
        type(tel, R.id.resetpwd_input_conform_pwd_edit, "newpass1");
        click(tel, R.id.resetpwd_suremofify_btn);
        waitFor(tel::isFinishing);
        assertEquals(tel.getString(R.string.ressetpwd_success_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(login(next(tel), "13800000002", "newpass1") instanceof UserCenterActivity);

        click(select, R.id.resetpwd_by_email);
        Activity mail = next(select);
        EditText address = mail.findViewById(R.id.resetpwd_input_email_etxt);
        address.setText("nobody@mail.example");
        click(mail, R.id.resetpwd_sure_btn);
        waitFor(() -> address.getError() != null);
        assertEquals("No account has this user name.", address.getError().toString());
        address.setText("cy@mail.example");
        click(mail, R.id.resetpwd_sure_btn);
        waitFor(() -> dialogShowing(mail.getString(R.string.resetpwd_by_email_dialog_hint)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login(next(mail), "cy@mail.example", UserCenterService.lastMailedPassword("cy@mail.example")) instanceof UserCenterActivity);
    }

    // ---- G5 ----
    @Test
    public void userCenterRowsCloudThroughOnAndOffAndLogoutStopsAutoLogin() throws Exception {
        UserCenterService.addAccount("dan@mail.example", "secret12");
        Activity login = openLogin();
        ((CheckBox) login.findViewById(R.id.is_auto_login)).setChecked(true);
        Activity center = login(login, "dan@mail.example", "secret12");
        ListView rows = list(center, R.id.user_center_listview);
        assertEquals(6, rows.getCount());
        tapRow(rows, "Open cloud-through");
        assertTrue(topWindow().findViewById(R.id.go_through_btn).performClick());
        Intent service = shadowOf(center.getApplication()).getNextStartedService();
        assertEquals(TiantianCloudService.class.getName(), service.getComponent().getClassName());
        assertEquals("dan@mail.example", service.getStringExtra("LOGIN_USERNAME"));
        assertTrue(AppState.isCloudServiceRunning);
        AppRun.run(100);
        tapRow(rows, center.getString(R.string.close_through_cloud));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(TiantianCloudService.class.getName(),
                shadowOf(center.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(AppState.isCloudServiceRunning);
        AppRun.run(100);
        assertTrue(AppRun.visibleTexts(rows).contains("Open cloud-through"));

        quickMenu(center, R.id.usercenter_exit);
        assertEquals("", AppState.lastCookie);
        Activity again = next(center);
        AppRun.run(500);
        assertFalse(again.isFinishing()); // no auto-login after logging out
        assertEquals("", ((EditText) again.findViewById(R.id.login_password_edt)).getText().toString());
    }

    // ---- G6, G7 ----
    @Test
    public void backUpBookmarksClearThemAndRestoreThem() throws Exception {
        UserCenterActivity center = signIn("eve@mail.example", "secret12");
        BookmarkManager bookmarks = new BookmarkManager();
        bookmarks.initCache(true);
        bookmarks.addBookmarkUnder("0", "One", "http://one.example/");
        bookmarks.addBookmarkUnder("0", "Two", "http://two.example/");
        tapRow(list(center, R.id.user_center_listview), "Back up to cloud");
        Activity backup = next(center);
        ListView rows = list(backup, R.id.backup_listview);
        assertTrue(AppRun.visibleTexts(rows.getChildAt(0)).toString(), AppRun.visibleTexts(rows.getChildAt(0)).contains("Local: 2"));
        tick(rows, "Bookmarks");
        click(backup, R.id.backup_sure_btn);
        waitFor(() -> dialogShowing(backup.getString(R.string.backup_status_backup_comp)));
        String stored = UserCenterService.stored("eve@mail.example", "BOOKMARK");
        assertTrue(stored, stored.contains("COUNT=\"2\"") && stored.contains("http://two.example"));
        waitFor(() -> AppRun.visibleTexts(rows.getChildAt(0)).contains("Cloud: 2"));

        bookmarks.clearAll();
        assertEquals(0, bookmarks.countBookmarks());
        tapRow(list(center, R.id.user_center_listview), "Restore to local");
        Activity restore = next(center);
        tick(list(restore, R.id.backup_listview), "Bookmarks");
        click(restore, R.id.backup_sure_btn);
        waitFor(() -> dialogShowing(restore.getString(R.string.recover_status_backup_comp)));
        assertEquals(2, new BookmarkManager().countBookmarks());
        assertEquals(1, new BookmarkManager().urlExists("http://one.example"));
    }

    /** Presses a button of the dialog on top. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean dialogShowing(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && AppRun.visibleTexts(d.getWindow().getDecorView()).contains(text);
    }

    // ---- G8 ----
    @Test
    public void modifyPasswordChecksTheFieldsThenChangesIt() throws Exception {
        UserCenterActivity center = signIn("fay@mail.example", "secret12");
        assertNotNull(((ImageView) center.findViewById(R.id.menu_img)).getDrawable()); // shown before a touch
        quickMenu(center, R.id.usercenter_update_pwd);
        Activity modify = next(center);
        TextView error = modify.findViewById(R.id.modify_error_txt);
        type(modify, R.id.modify_old_pwd_edit, "secret12");
        type(modify, R.id.modify_new_pwd_edit, "newpass1");
        type(modify, R.id.modify_confirm_pwd_edit, "newpass2");
        click(modify, R.id.modify_sure_btn);
        assertEquals(modify.getString(R.string.user_center_modify_confirm_not_match), error.getText().toString());
        type(modify, R.id.modify_old_pwd_edit, "wrong123");
        type(modify, R.id.modify_confirm_pwd_edit, "newpass1");
        click(modify, R.id.modify_sure_btn);
        waitFor(() -> error.getText().length() > 0);
        assertEquals("The old password is wrong.", error.getText().toString());
        type(modify, R.id.modify_old_pwd_edit, "secret12");
        click(modify, R.id.modify_sure_btn);
        waitFor(modify::isFinishing);
        assertEquals(modify.getString(R.string.user_center_modify_pwd_success), ShadowToast.getTextOfLatestToast());
        assertTrue(next(modify) instanceof UserCenterActivity);
        AppState.lastCookie = "";
        assertTrue(login(openLogin(), "fay@mail.example", "newpass1") instanceof UserCenterActivity);
    }

    // ---- rules ----
    @Test
    public void bindingAnEmailSendsTheGivenAddress() {
        assertEquals("token=T&type=2&email=ann%2Bnews%40mail.example",
                new BindAccountRequest("T", "2", "ann+news@mail.example", null, null).buildParams().toString());
    }

    @Test
    public void registrationRefusesAShortPassword() throws Exception {
        Activity reg = registerScreen(R.id.register_by_email);
        type(reg, R.id.register_input_username, "gil@mail.example");
        type(reg, R.id.register_input_password, "abc12");
        click(reg, R.id.register_agreement);
        assertFalse(reg.findViewById(R.id.register_sure).isEnabled());
        type(reg, R.id.register_input_password, "abc123");
        click(reg, R.id.register_sure);
        waitFor(reg::isFinishing);
    }

    @Test
    public void anExpiredSessionLeadsBackToLogin() throws Exception {
        UserCenterActivity center = signIn("hal@mail.example", "secret12");
        quickMenu(center, R.id.usercenter_update_pwd);
        Activity modify = next(center);
        UserCenterService.expireTokens();
        type(modify, R.id.modify_old_pwd_edit, "secret12");
        type(modify, R.id.modify_new_pwd_edit, "newpass1");
        type(modify, R.id.modify_confirm_pwd_edit, "newpass1");
        click(modify, R.id.modify_sure_btn);
        waitFor(() -> shadowOf(modify).peekNextStartedActivity() != null);
        assertEquals(modify.getString(R.string.please_load_again), ShadowToast.getTextOfLatestToast());
        assertTrue(next(modify) instanceof UserLoginActivity);

        tapRow(list(center, R.id.user_center_listview), "Back up to cloud");
        Activity backup = next(center);
        tick(list(backup, R.id.backup_listview), "Reading list");
        click(backup, R.id.backup_sure_btn);
        waitFor(backup::isFinishing);
        Activity login = next(backup);
        assertTrue(login.getIntent().getBooleanExtra("isExit", false));
        assertEquals("Your sign-in has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerEndsBackupAndRestoreInTheRetryDialog() throws Exception {
        UserCenterActivity center = signIn("ida@mail.example", "secret12");
        ListView rows = list(center, R.id.user_center_listview);
        tapRow(rows, "Back up to cloud");
        Activity backup = next(center);
        tick(list(backup, R.id.backup_listview), "Quick links");
        server.stop();
        click(backup, R.id.backup_sure_btn);
        waitFor(() -> dialogShowing(backup.getString(R.string.backup_retry_hint)));
        assertFalse(((BrowserBaseActivity) backup).progressDialog.isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);
        click(backup, R.id.goback_button_relativeLayout);
        tapRow(rows, "Restore to local");
        Activity restore = next(center);
        tick(list(restore, R.id.backup_listview), "Quick links");
        click(restore, R.id.backup_sure_btn);
        waitFor(() -> dialogShowing(restore.getString(R.string.recover_retry_hint)));
        assertFalse(((BrowserBaseActivity) restore).progressDialog.isShowing());
        server = AppRun.startServer();
    }

    @Test
    public void signInFromTheMenusCloudThroughItemShowsTheCloudThroughNoticeOnHome() throws Exception {
        UserCenterService.addAccount("jo@mail.example", "secret12");
        Activity home = AppRun.launch("");
        AppRun.run(500);
        click(home, R.id.bottom_menu_layout);
        View menu = topWindow();
        GridView tabs = (GridView) find(menu, GridView.class); // the tab bar comes first: its third tab
        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        AppRun.run(100);
        tapShown(menu, home.getString(R.string.menu_browser_cloud_run));
        Activity login = next(home);
        assertTrue(login.getIntent().getBooleanExtra("menu_cloudrun", false));
        assertEquals(login, login(login, "jo@mail.example", "secret12")); // back to home, not the user center
        assertTrue(login.isFinishing());
        assertNull(topWindow().findViewById(R.id.go_through_btn));
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        AppRun.run(100);
        assertTrue(topWindow().findViewById(R.id.go_through_btn).isShown());
    }
}
