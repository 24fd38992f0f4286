/*
 * Carries one advert: three image URLs, id, title, jump type, link URL, key value and a gallery
 * id, each kept as a plain string with no checks. It implements HHSmallBigImageImp by returning
 * the stored URLs, so code that takes that interface can show an advert's images without knowing
 * this class. Being Serializable, an instance can be put into an Intent or Bundle extra.
 */
package com.zenvirix.yijianzhuang.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

/**
 * 广告实体类
 */
public class BaseAdModel implements HHSmallBigImageImp, Serializable {
    /**
     * 源图
     */
    private String source_img;
    /**
     * 大图
     */
    private String big_img;
    /**
     * 广告ID
     */
    private String advert_id;
    /**
     * 缩略图
     */
    private String thumb_img;
    /**
     * 广告标题
     */
    private String advert_title;
    /**
     *跳转类型
     */
    private String advert_type;
    /**
     *跳转的链接
     */
    private String link_url;
    /**
     *跳转传递的值
     */
    private String key_id;

    /**
     * 在线学习图片id
     */
    private String constructiongallery_id;

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }


    public String getAdvert_type() {
        return advert_type;
    }

    public void setAdvert_type(String advert_type) {
        this.advert_type = advert_type;
    }

    public String getSource_img() {
        return source_img;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getAdvert_title() {
        return advert_title;
    }

    public void setAdvert_title(String advert_title) {
        this.advert_title = advert_title;
    }

    public String getAdvert_id() {
        return advert_id;
    }

    public void setAdvert_id(String advert_id) {
        this.advert_id = advert_id;
    }

    /**
     * The default image is the big image, so this and getBigImage return the same value, null
     * until big_img is set.
     */
    @Override
    public String getDefaultImage() {
        return big_img;
    }

    @Override
    public String getThumbImage() {
        return thumb_img;
    }

    @Override
    public String getBigImage() {
        return big_img;
    }

    /**
     * Returns source_img unchanged; no fallback to the other sizes is made when it is null.
     */
    @Override
    public String getSourceImage() {
        return source_img;
    }
}
