/*
 * Describes a worker's construction profile: id, name, chosen work type, price, avatar,
 * description and a VR link, together with a photo gallery and the list of work types. Scalars are
 * strings, and the two lists are ArrayLists handed out and taken in directly by getter and setter,
 * so callers share and can change the same instance and get null when nothing was set.
 */
package com.zenvirix.yijianzhuang.model.user;

import com.zenvirix.yijianzhuang.model.entering.JobTypeListModel;

import java.util.ArrayList;

/**
 * @Description:工人Info的model
 */
public class WorkerInfoModel {
    private String construction_id;
    private String name;
    private String u_worktype_id;
    private String u_worktype_name;
    /**
     * Price stays as text; its format and any currency come from the data source.
     */
    private String price;
    private String head_img;
    private String construction_desc;
    /**
     * VR link kept as a plain string; nothing here checks that it is a valid URL.
     */
    private String vr_url;
    /**
     * Gallery entries expose thumbnail and big image URLs through HHSmallBigImageImp, so this list
     * can feed an image viewer without conversion; like worktype_list, the field is
     * package-private.
     */
    ArrayList<WorkerGalleryListModel> gallery_list;
    /**
     * Elements are JobTypeListModel entries; the chosen type is also kept separately in u_worktype_id
     * and u_worktype_name.
     */
    ArrayList<JobTypeListModel> worktype_list;

    public String getVr_url() {
        return vr_url;
    }

    public void setVr_url(String vr_url) {
        this.vr_url = vr_url;
    }

    public String getConstruction_id() {
        return construction_id;
    }

    public void setConstruction_id(String construction_id) {
        this.construction_id = construction_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getU_worktype_id() {
        return u_worktype_id;
    }

    public void setU_worktype_id(String u_worktype_id) {
        this.u_worktype_id = u_worktype_id;
    }

    public String getU_worktype_name() {
        return u_worktype_name;
    }

    public void setU_worktype_name(String u_worktype_name) {
        this.u_worktype_name = u_worktype_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getConstruction_desc() {
        return construction_desc;
    }

    public void setConstruction_desc(String construction_desc) {
        this.construction_desc = construction_desc;
    }

    public ArrayList<WorkerGalleryListModel> getGallery_list() {
        return gallery_list;
    }

    public void setGallery_list(ArrayList<WorkerGalleryListModel> gallery_list) {
        this.gallery_list = gallery_list;
    }

    public ArrayList<JobTypeListModel> getWorktype_list() {
        return worktype_list;
    }

    public void setWorktype_list(ArrayList<JobTypeListModel> worktype_list) {
        this.worktype_list = worktype_list;
    }
}
