/*
 * A plain mutable holder of a module's string fields, with no parsing or checks, so every field is
 * null until its setter runs. The user-center block adapter reads the icon and name to draw a
 * cell, and the module id and outlink to open it.
 */
package com.zenbefen.android.factory.bean;

/**
 * 模块 (a column, a menu entry)
 */
public class ModuleBean {

    private String module_id;
    private String name;
    private String icon;
    private String outlink;
    private String url;
    private String is_space;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_space() {
        return is_space;
    }

    public void setIs_space(String is_space) {
        this.is_space = is_space;
    }
}
