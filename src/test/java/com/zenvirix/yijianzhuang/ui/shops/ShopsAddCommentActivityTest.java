package com.zenvirix.yijianzhuang.ui.shops;

import static com.zenvirix.yijianzhuang.ui.shops.OrderJobs.texts;
import static com.zenvirix.yijianzhuang.ui.shops.OrderJobs.views;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.zenvirix.yijianzhuang.JobSupport;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J20: from a received order's detail the buyer comments each of its two goods with stars and text (one with an
 * album image); the comments are kept per goods and the order is done. (The goods' comment list, which shows
 * them, is goods/goodscommentlist of the goods area.)
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsAddCommentActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private JSONObject order;
    private UserOrderInfoActivity detail;
    private ShadowActivity.IntentForResult started;
    private ShopsAddCommentActivity comment;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        String userId = OrderJobs.buyer("13900000020");
        order = OrderJobs.order(userId, "1", "2");
        OrderJobs.pay(order);
        OrderJobs.send(order, "SF1003");
        OrderApi.editOrderState(userId, order.getString("order_id"), "4");
        detail = Robolectric.buildActivity(UserOrderInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserOrderInfoActivity.class).putExtra("order_id", order.getString("order_id"))).setup().get();
        JobSupport.waitFor(() -> texts(detail.getWindow().getDecorView(), R.id.tv_goods_order_info_btn_1).equals(Arrays.asList("去评价")));
        detail.findViewById(R.id.tv_goods_order_info_btn_1).performClick();
        started = shadowOf(detail).getNextStartedActivityForResult();
        comment = Robolectric.buildActivity(ShopsAddCommentActivity.class, started.intent).setup().get();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void commentEachGoodsWithStarsTextAndImage() throws Exception {
        assertEquals(Arrays.asList("抛光地砖 800x800", "环保乳胶漆 5L"), texts(comment.getWindow().getDecorView(), R.id.tv_goods_comment_name));
        ((GridView) views(comment.getWindow().getDecorView(), R.id.gv_goods_comment_img).get(0)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(comment).getNextStartedActivityForResult();
        File image = folder.newFile("tile.jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(comment).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("flag_result", new ArrayList<>(Arrays.asList(image.getPath()))));
        rate(0, 4);
        write(0, "砖面平整，颜色正");
        write(1, "味道小，好刷");
        comment.findViewById(R.id.tv_add_comment_submit).performClick();
        JobSupport.waitFor(comment::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5", order.getString("order_state"));
        JSONObject tile = StubServer.find("goods_comments", "goods_id", "1");
        assertEquals("4.0", tile.getString("score"));
        assertEquals("砖面平整，颜色正", tile.getString("content"));
        assertEquals(1, tile.getJSONArray("images").length());
        assertEquals("upload/1_0.jpg", tile.getJSONArray("images").getString(0));
        JSONObject paint = StubServer.find("goods_comments", "goods_id", "2");
        assertEquals("5.0", paint.getString("score"));
        assertEquals("味道小，好刷", paint.getString("content"));
        assertEquals(order.getString("user_id"), paint.getString("user_id"));

        shadowOf(detail).receiveResult(started.intent, shadowOf(comment).getResultCode(), null);
        assertEquals(Arrays.asList("申请售后"), texts(detail.getWindow().getDecorView(), R.id.tv_goods_order_info_btn_2));
        assertEquals(Arrays.asList("删除"), texts(detail.getWindow().getDecorView(), R.id.tv_goods_order_info_btn_1));
    }

    @Test
    public void commentWithoutTextIsRefused() throws Exception {
        comment.findViewById(R.id.tv_add_comment_submit).performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        rate(1, 3);
        comment.findViewById(R.id.tv_add_comment_submit).performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        JobSupport.settle();
        assertEquals("4", order.getString("order_state"));
        assertEquals(0, StubServer.table("goods_comments").length());
    }

    /** Sets the goods' stars as a touch on its rating bar does. */
    private void rate(int goods, int stars) {
        RatingBar bar = (RatingBar) views(comment.getWindow().getDecorView(), R.id.rb_goods_comment_score).get(goods);
        bar.setRating(stars);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    private void write(int goods, String text) {
        List<View> edits = views(comment.getWindow().getDecorView(), R.id.et_goods_comment_content);
        ((EditText) edits.get(goods)).setText(text);
    }
}
