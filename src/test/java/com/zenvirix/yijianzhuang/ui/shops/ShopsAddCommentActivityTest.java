/*
 * Takes a buyer's two-goods order through pay, send and state 4 with the app's API calls, then
 * opens its detail and, from 去评价, the comment page. The first test attaches an album image, sets
 * stars and text, and submits. It then checks the stored comments, the goods' comment list and the
 * detail's buttons once the result is handed back. The second test submits without text and checks
 * that nothing is stored and the state stays. rate calls the bar's listener itself with fromUser
 * true.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import static com.zenvirix.yijianzhuang.ui.shops.OrderSupport.texts;
import static com.zenvirix.yijianzhuang.ui.shops.OrderSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvirix.yijianzhuang.TestSupport;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * From a received order's detail the buyer comments each of its two goods with stars and text (one with an
 * album image); the comments are kept per goods, the goods' comment list shows them first, and the order is done.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsAddCommentActivityTest {
    /**
     * Holds the image files answered to the album picker; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The server's row for the order, read after submit to see its state.
     */
    private JSONObject order;
    private UserOrderInfoActivity detail;
    private ShopsAddCommentActivity comment;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        String userId = OrderSupport.buyer("13900000020");
        // Goods 1 and 2, so the comment page shows two goods in that order.
        order = OrderSupport.order(userId, "1", "2");
        OrderSupport.pay(order);
        OrderSupport.send(order, "SF1003");
        // Sets state 4 through the API; the detail then offers 去评价 as its first button.
        OrderApi.editOrderState(userId, order.getString("order_id"), "4");
        detail = OrderSupport.detail(UserOrderInfoActivity.class, order);
        assertEquals(Arrays.asList("去评价"), texts(detail, R.id.tv_goods_order_info_btn_1));
        detail.findViewById(R.id.tv_goods_order_info_btn_1).performClick();
        // Waits until the submit button is shown, which means the comment page is built and laid
        // out.
        comment = OrderSupport.started(detail, ShopsAddCommentActivity.class, R.id.tv_add_comment_submit);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void commentEachGoodsWithStarsTextAndImage() throws Exception {
        // Goods follow the order's goods: the tile first, the paint second.
        assertEquals(Arrays.asList("抛光地砖 800x800", "环保乳胶漆 5L"), texts(comment, R.id.tv_goods_comment_name));
        ((GridView) views(comment, R.id.gv_goods_comment_img).get(0)).performItemClick(null, 0, 0);
        // The tap above on the first goods' image grid started the album picker; pickImages writes
        // a small file and answers that picker with its path.
        OrderSupport.pickImages(comment, folder.getRoot(), "tile.jpg");
        // Only the first goods gets 4 stars; the second keeps the page's starting rating.
        rate(0, 4);
        ((EditText) views(comment, R.id.et_goods_comment_content).get(0)).setText("砖面平整，铺贴方便");
        ((EditText) views(comment, R.id.et_goods_comment_content).get(1)).setText("味道小，好刷");
        comment.findViewById(R.id.tv_add_comment_submit).performClick();
        // Submit finishes the page once the comments are saved, so the test waits for isFinishing.
        TestSupport.waitFor(comment::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Commenting moves the order from state 4 to 5.
        assertEquals("5", order.getString("order_state"));
        // The two new comments take ids 5 and 6 in goods order.
        JSONObject tile = StubServer.find("goods_comments", "comment_id", "5");
        assertEquals("4.0", tile.getString("score"));
        assertEquals("砖面平整，铺贴方便", tile.getString("comment"));
        // The stored path is the server's upload path, not the local file's.
        assertEquals("upload/1_0.jpg", tile.getJSONArray("images").getString(0));
        JSONObject paint = StubServer.find("goods_comments", "comment_id", "6");
        // The untouched second bar gives 5.0, the rating the page starts with.
        assertEquals("5.0", paint.getString("score"));
        assertEquals("味道小，好刷", paint.getString("comment"));
        // Comments are stored under the buyer who placed the order.
        assertEquals(order.getString("user_id"), paint.getString("user_id"));

        // A fresh comment list for goods 1, whose adapter is set only after the server replies,
        // hence the wait.
        ShopsCommentListActivity list = Robolectric.buildActivity(ShopsCommentListActivity.class,
                new Intent().putExtra("goods_id", "1")).setup().get();
        TestSupport.waitFor(() -> list.findViewById(R.id.hh_lv_base) != null
                && ((ListView) list.findViewById(R.id.hh_lv_base)).getAdapter() != null);
        ListView rows = list.findViewById(R.id.hh_lv_base);
        // The first data row, past any headers, holds the comment just made.
        View newest = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("砖面平整，铺贴方便", ((TextView) newest.findViewById(R.id.tv_item_comment_list_content)).getText().toString());

        // Once the comment page's result is handed back, the detail shows the buttons of a
        // commented order.
        OrderSupport.handBack(detail, comment);
        assertEquals(Arrays.asList("申请售后"), texts(detail, R.id.tv_goods_order_info_btn_2));
        assertEquals(Arrays.asList("删除"), texts(detail, R.id.tv_goods_order_info_btn_1));
    }

    @Test
    public void commentWithoutTextIsRefused() throws Exception {
        // With no text at all the page refuses with a toast.
        comment.findViewById(R.id.tv_add_comment_submit).performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        // reset clears the last toast, so the next assertion sees a new one.
        ShadowToast.reset();
        // Stars on the second goods alone do not make the comments valid.
        rate(1, 3);
        comment.findViewById(R.id.tv_add_comment_submit).performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        // settle lets any pending call run before checking that nothing changed: the state is
        // still 4 and the order has no comment row.
        TestSupport.settle();
        assertEquals("4", order.getString("order_state"));
        assertNull(StubServer.find("goods_comments", "order_id", order.getString("order_id")));
    }

    /** Sets the goods' stars as a touch on its rating bar does. */
    private void rate(int goods, int stars) {
        RatingBar bar = (RatingBar) views(comment, R.id.rb_goods_comment_score).get(goods);
        bar.setRating(stars);
        // setRating alone does not mark the change as the user's, so the listener is called with
        // fromUser true, as a touch would.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }
}
