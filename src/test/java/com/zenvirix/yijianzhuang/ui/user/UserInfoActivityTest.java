/*
 * Works on the profile page of a user registered and logged in against StubServer, reading and
 * writing that user's server row directly. The first test edits the nickname through the page
 * started for result and feeds its result back. It then picks an album photo, writes the crop
 * output file itself, and checks the upload and the new head image. It ends with the QQ binding
 * toast and a confirmed WeChat unbind. The second test shows that a blank nickname is refused.
 */
package com.zenvirix.yijianzhuang.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The profile page changes the nickname, uploads a picked and cropped head image, offers QQ binding (the
 * stand-in has no QQ client) and unbinds WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * The second test expects nick_name to equal this phone after registration, so the phone
     * doubles as the starting nickname.
     */
    private static final String PHONE = "13800000081";
    /**
     * The server's own row for the logged-in user; changes the pages make through the server show
     * here, and puts here are seen by the pages.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The id returned by registerAndLogin finds the user's row in the "users" table.
        user = StubServer.find("users", "user_id", TestSupport.registerAndLogin(PHONE, "abc123"));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The nickname page as the profile page opens it, with this text saved. */
    private UserEditInfoActivity editNickname(UserInfoActivity info, String nickname) throws Exception {
        // The nickname row starts the edit page for a result. The test builds that page from the
        // started intent, types the text, taps sure and settles, and returns the page so callers
        // can read its result or toast.
        info.findViewById(R.id.linearlayout_userinfo_nickname).performClick();
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        UserEditInfoActivity page = Robolectric.buildActivity(UserEditInfoActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.edit_user_info)).setText(nickname);
        page.findViewById(R.id.tv_userinfo_sure).performClick();
        TestSupport.settle();
        return page;
    }

    /**
     * Parent directories are created first, since the crop output path may point into a folder
     * that does not exist yet.
     */
    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    @Test
    public void editsTheNicknameUploadsAHeadImageAndUnbindsWeChat() throws Exception {
        // wxopen_id is set before the page opens, so its first load shows WeChat as bound.
        user.put("wxopen_id", "wx-open-81");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestSupport.settle();
        TextView wxText = info.findViewById(R.id.tv_userinfo_bindwx);
        assertEquals(info.getString(R.string.have_bind), wxText.getText().toString());

        UserEditInfoActivity page = editNickname(info, "小李");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小李", user.optString("nick_name"));
        // The edit page's result intent is handed back to the profile page as the system would,
        // which is what updates its nickname text.
        shadowOf(info).receiveResult(new Intent(info, UserEditInfoActivity.class), Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("小李", ((TextView) info.findViewById(R.id.tv_userinfo_nickname)).getText().toString());

        // the head image: picked from the album, cropped into the file the page names, then uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Permissions were granted just before, so the tap goes straight to starting the album
        // picker for a result.
        info.findViewById(R.id.img_userinfo_icon).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // a photo of the media store, as the album lists it
        ContentResolver resolver = info.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        // A media store row is inserted and its DATA path read back, because the album result
        // carries file paths under "flag_result" rather than content URIs.
        Uri photoUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = resolver.query(photoUri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String photo = cursor.getString(0);
        cursor.close();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("flag_result", new ArrayList<>(Collections.singletonList(photo))));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop request points at the same media-store entry, compared by the last segment (the
        // row id), as the picked photo.
        assertEquals(photoUri.getLastPathSegment(), crop.getData().getLastPathSegment());
        // The test writes 5 bytes into the file named by EXTRA_OUTPUT, as a crop app would, then
        // returns RESULT_OK with no data. The upload row's size of 5 shows this file was sent.
        write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), new byte[] {4, 5, 6, 7, 8});
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        TestSupport.settle();
        JSONObject upload = StubServer.table("uploads").getJSONObject(0);
        assertEquals(5, upload.getInt("size"));
        assertEquals(upload.getString("file_url"), user.optString("head_img"));

        info.findViewById(R.id.linearLayout_userinfo_bindqq).performClick();
        // Binding QQ fails with the privilege_grant_failed message followed by the reason "未安装QQ".
        assertEquals(info.getString(R.string.privilege_grant_failed) + "：未安装QQ", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.linearLayout_userinfo_bindwx).performClick();
        // Unbinding WeChat needs the dialog's positive button. After it, wxopen_id is emptied on
        // the server and the label changes to go_bind.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", user.optString("wxopen_id"));
        assertEquals(info.getString(R.string.go_bind), wxText.getText().toString());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestSupport.settle();
        // A nickname of spaces only shows the input_name toast, leaves the server's nick_name
        // unchanged and keeps the edit page open.
        UserEditInfoActivity page = editNickname(info, "  ");
        assertEquals(page.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, user.optString("nick_name"));
        assertFalse(page.isFinishing());
    }
}
