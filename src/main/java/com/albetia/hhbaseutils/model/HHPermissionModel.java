/*
 * Mutable holder of a permission name and a flag telling whether a rationale should be shown when
 * the permission is denied.
 */
package com.albetia.hhbaseutils.model;

/**
 * 权限模型：权限名和被拒绝时是否需要提示用户去设置里授权
 */
public class HHPermissionModel {
    private String name;
    private boolean rationalNeed;

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRationalNeed() {
        return rationalNeed;
    }

    public void setRationalNeed(boolean rationalNeed) {
        this.rationalNeed = rationalNeed;
    }
}
