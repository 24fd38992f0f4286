/*
 * Passes literal reply strings to JsonParseUtils.parseModel. A reply with code 100 yields a
 * ShopsGoodsInfoModel whose fields, nested object, lists and a list inside list items are all
 * filled from the result object. A reply with code 101 and an empty result string yields null.
 */
package com.zenvirix.yijianzhuang.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsInfoModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsSpecificationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Replies parse into models by field name: nested objects, lists and lists inside list items.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

    @Test
    public void goodsDetailComesBackWithItsNestedModelsAndLists() {
        // The result holds user_info, a specification list whose item has its own value list, a
        // one-entry stock list, and a comment list whose item has an image list.
        String reply = "{\"code\":100,\"msg\":\"成功\",\"result\":{\"goods_id\":\"3\",\"goods_name\":\"瓷砖\","
                + "\"member_price\":\"88.00\",\"user_info\":{\"user_id\":\"7\",\"nick_name\":\"客服\"},"
                + "\"specification\":[{\"specification_id\":\"1\",\"specification_name\":\"颜色\","
                + "\"specification_value_list\":[{\"specification_value_id\":\"11\",\"specification_value_name\":\"白\"},"
                + "{\"specification_value_id\":\"12\",\"specification_value_name\":\"灰\"}]}],"
                + "\"stock_price_list\":[{\"first_specification_value_id\":\"11\",\"second_specification_value_id\":\"0\","
                + "\"goods_price\":\"80.00\",\"goods_stock\":\"5\"}],"
                + "\"goods_comment_list\":[{\"nick_name\":\"张三\",\"score\":\"4.5\","
                + "\"comment_img_list\":[{\"comment_big_img\":\"b.jpg\"}]}]}}";
        ShopsGoodsInfoModel goods = JsonParseUtils.parseModel(ShopsGoodsInfoModel.class, reply);

        assertEquals("瓷砖", goods.getGoods_name());
        assertEquals("7", goods.getUser_info().getUser_id());
        // Index 1 of the value list is read, so both entries and their order must survive parsing,
        // not just the first one.
        ShopsSpecificationModel color = goods.getSpecification().get(0);
        assertEquals("颜色", color.getSpecification_name());
        assertEquals("灰", color.getSpecification_value_list().get(1).getSpecification_value_name());
        assertEquals("5", goods.getStock_price_list().get(0).getGoods_stock());
        // The deepest path crosses two lists: the first comment, then its first image.
        assertEquals("b.jpg", goods.getGoods_comment_list().get(0).getComment_img_list().get(0).getComment_big_img());
    }

    @Test
    public void noDataReplyGivesNoModel() {
        assertNull(JsonParseUtils.parseModel(ShopsGoodsInfoModel.class, "{\"code\":101,\"msg\":\"暂无数据\",\"result\":\"\"}"));
    }
}
