/*
 * Holds one construction-gallery photo of a worker as thumbnail and big image URLs plus an id, and
 * adapts it to HHSmallBigImageImp so image viewers can ask for a size. Only getThumbImage returns
 * thumb_img; the default, big and source getters all return big_img. Implementing Serializable
 * lets it be written through Java serialization.
 */
package com.zenvirix.yijianzhuang.model.user;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

/**
 * @Description:工人施工图list model
 */
public class WorkerGalleryListModel implements HHSmallBigImageImp,Serializable {
    private String big_img;
    private String constructiongallery_id;
    private String thumb_img;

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

    public String getConstructiongallery_id() {
        return constructiongallery_id;
    }

    public void setConstructiongallery_id(String constructiongallery_id) {
        this.constructiongallery_id = constructiongallery_id;
    }

    /**
     * No separate original is stored, so the default, big and source views all share big_img.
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

    @Override
    public String getSourceImage() {
        return big_img;
    }
}
