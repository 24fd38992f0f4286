package com.zenvirix.yijianzhuang.rong.provider;

import io.rong.imlib.model.MessageContent;

/**
 * 聊天中的商品卡片消息：点击打开商品详情
 */
public class GoodsInfoMessage extends MessageContent {

	private String title;
	private String imageUrl;
	private String content;
	private String type;
	private String goodsId;
	private String price;

	/**
	 * @param title    商品名称
	 * @param imageUrl 商品图片
	 * @param content  描述
	 * @param type     卡片类型
	 * @param goodsId  商品id
	 * @param price    价格
	 */
	public GoodsInfoMessage(String title, String imageUrl, String content, String type, String goodsId,
			String price) {
		this.title = title;
		this.imageUrl = imageUrl;
		this.content = content;
		this.type = type;
		this.goodsId = goodsId;
		this.price = price;
	}

	public String getGoodsId() {
		return goodsId;
	}

	/**
	 * 会话中显示的卡片文字
	 */
	@Override
	public String toString() {
		// Preview text for the conversation, e.g. "[商品] Chair ￥99". A null title or price prints
		// as "null".
		return "[商品] " + title + " ￥" + price;
	}
}
