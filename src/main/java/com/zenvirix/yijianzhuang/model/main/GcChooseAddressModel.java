/*
 * Describes one region in a selectable list and exposes it through the CommonChooseImp methods.
 * These read and write the same fields as the plain getters and setters, so a change made through
 * either path is seen by the other.
 */
package com.zenvirix.yijianzhuang.model.main;

import com.albetia.hhbaseutils.imp.Ignore;
import com.zenvirix.yijianzhuang.imp.CommonChooseImp;

import java.io.Serializable;

public class GcChooseAddressModel implements CommonChooseImp, Serializable {
    /**
     * 地区名称
     */
    private String region_name;
    /**
     * 地区id
     */
    private String region_id;
    /**
     * 是否选中 0否，1是
     */
    @Ignore
    private String is_choose;
    /**
     * 子类数量
     */
    private String child_count;

    public String getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(String is_choose) {
        this.is_choose = is_choose;
    }

    public String getChild_count() {
        return child_count;
    }

    public void setChild_count(String child_count) {
        this.child_count = child_count;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    @Override
    public String getChooseName() {
        return region_name;
    }

    @Override
    public String getChooseId() {
        return region_id;
    }

    @Override
    public String getIsChoosed() {
        return is_choose;
    }

    @Override
    public void setIsChoosed(String is_choose) {
        this.is_choose = is_choose;
    }

    @Override
    public String getChildCount() {
        return child_count;
    }
}
