/*
 * Holds the goods detail payload: goods, price, stock, sharing and promotion values as strings,
 * four lists (comments, stock prices, specifications and gallery images) and two nested objects
 * for seller and merchant. Every member is a plain field with a getter and setter, so nothing is
 * checked or derived here; prices, counts and percentages stay text and must be parsed by the
 * reader. Lists and nested objects are returned by reference and are null until set. Only the two
 * nested objects carry the hhbaseutils InstanceModel annotation.
 */
package com.zenvirix.yijianzhuang.model.shops;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

/**
 * <p>
 * Description: 商品详情信息
 * </p>
 */
public class ShopsGoodsInfoModel {

	/**
	 * share_title:分享标题
	 * share_content:分享内容
	 * is_special:是否特价商品 0否1是
	 */

	private String goods_name;
	private String goods_id;

	/**
	 * mark_price and member_price are two separate price strings; nothing here compares them or
	 * picks one, so the display code decides which to show.
	 */
	private String mark_price;
	private String member_price;
	/**
	 * sale_num and stock_num are counts held as text; parse them before comparing, since as
	 * strings "10" sorts before "9".
	 */
	private String sale_num;
	private String stock_num;
	/**
	 * goods_detail_url is independent of the goods_detail field below; neither is derived from the
	 * other.
	 */
	private String goods_detail_url;
	private String share_title;
	private String share_content;
	private String share_url;
	/**
	 * is_special holds "0" or "1" as text, so test it with "1".equals(getIs_special()) rather than
	 * parsing; a null value then reads as not special.
	 */
	private String is_special;
	/** 是否收藏 0否1是 */
	private String is_collect;
	//二维码
	private String qr_code_img;
	/** 商品视频链接 */
	private String vr_url;
	/**详情*/
	private String goods_detail;
	/** 拼团信息：参与人数*/
	private String sale_percent;
	/** 拼团信息：结束时间， 为空时不显示结束时间*/
	private String left_time;
	/** 折扣, 为空时，则不显示*/
	private String discount;
	/** 商品活动信息 拼团活动,特价活动 空不显示*/
	private String goods_activity;
	/** 好评率*/
	private String goods_point;

	/**
	 * The four lists below hold ShopsCommentListModel, ShopsStockPriceListModel,
	 * ShopsSpecificationModel and ShopsGoodsGalleryListModel items; the last two types are
	 * Serializable, while this class itself is not.
	 */
	private ArrayList<ShopsCommentListModel> goods_comment_list;

	private ArrayList<ShopsStockPriceListModel> stock_price_list;

	/**
	 * Each ShopsSpecificationModel pairs one specification name with its value list, and each
	 * value keeps its own select flag.
	 */
	private ArrayList<ShopsSpecificationModel> specification;

	private ArrayList<ShopsGoodsGalleryListModel> goodsgallerylist;

	/** 卖家信息 */
	@InstanceModel
	private ShopsUserInfoModel user_info;

	/** 商家信息 */
	@InstanceModel
	private ShopsMerchantInfoModel merchant_info;

	/**
	 * Returned by reference, so changes made to the returned ShopsUserInfoModel show up in this
	 * object too.
	 */
	public ShopsUserInfoModel getUser_info() {
		return user_info;
	}

	public void setUser_info(ShopsUserInfoModel user_info) {
		this.user_info = user_info;
	}

	public ShopsMerchantInfoModel getMerchant_info() {
		return merchant_info;
	}

	public void setMerchant_info(ShopsMerchantInfoModel merchant_info) {
		this.merchant_info = merchant_info;
	}

	public ArrayList<ShopsGoodsGalleryListModel> getGoodsgallerylist() {
		return goodsgallerylist;
	}

	public void setGoodsgallerylist(ArrayList<ShopsGoodsGalleryListModel> goodsgallerylist) {
		this.goodsgallerylist = goodsgallerylist;
	}

	public ArrayList<ShopsSpecificationModel> getSpecification() {
		return specification;
	}

	public void setSpecification(ArrayList<ShopsSpecificationModel> specification) {
		this.specification = specification;
	}

	public ArrayList<ShopsStockPriceListModel> getStock_price_list() {
		return stock_price_list;
	}

	public void setStock_price_list(ArrayList<ShopsStockPriceListModel> stock_price_list) {
		this.stock_price_list = stock_price_list;
	}

	public ArrayList<ShopsCommentListModel> getGoods_comment_list() {
		return goods_comment_list;
	}

	public void setGoods_comment_list(ArrayList<ShopsCommentListModel> goods_comment_list) {
		this.goods_comment_list = goods_comment_list;
	}

	public String getGoods_point() {
		return goods_point;
	}

	public void setGoods_point(String goods_point) {
		this.goods_point = goods_point;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getGoods_activity() {
		return goods_activity;
	}

	public void setGoods_activity(String goods_activity) {
		this.goods_activity = goods_activity;
	}

	public String getSale_percent() {
		return sale_percent;
	}

	public void setSale_percent(String sale_percent) {
		this.sale_percent = sale_percent;
	}

	public String getLeft_time() {
		return left_time;
	}

	public void setLeft_time(String left_time) {
		this.left_time = left_time;
	}

	public String getVr_url() {
		return vr_url;
	}

	public void setVr_url(String vr_url) {
		this.vr_url = vr_url;
	}

	public String getGoods_detail() {
		return goods_detail;
	}

	public void setGoods_detail(String goods_detail) {
		this.goods_detail = goods_detail;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public String getQr_code_img() {
		return qr_code_img;
	}

	public void setQr_code_img(String qr_code_img) {
		this.qr_code_img = qr_code_img;
	}

	public String getIs_special() {
		return is_special;
	}

	public void setIs_special(String is_special) {
		this.is_special = is_special;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getGoods_detail_url() {
		return goods_detail_url;
	}

	public void setGoods_detail_url(String goods_detail_url) {
		this.goods_detail_url = goods_detail_url;
	}

	public String getStock_num() {
		return stock_num;
	}

	public void setStock_num(String stock_num) {
		this.stock_num = stock_num;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getMember_price() {
		return member_price;
	}

	public void setMember_price(String member_price) {
		this.member_price = member_price;
	}

	public String getMark_price() {
		return mark_price;
	}

	public void setMark_price(String mark_price) {
		this.mark_price = mark_price;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
}
