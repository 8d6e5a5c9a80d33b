/*
 * A mutable holder for one list of ModuleBean; the list is null until setModuleBeans is called.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 用户中心的一组模块
 */
public class UserCenter20ModuleBean {

    private List<ModuleBean> moduleBeans;

    public List<ModuleBean> getModuleBeans() {
        return moduleBeans;
    }

    public void setModuleBeans(List<ModuleBean> moduleBeans) {
        this.moduleBeans = moduleBeans;
    }
}
