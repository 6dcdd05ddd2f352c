/*
 * Holds one area node of a tree linked only upward through pid, so an area's children are found by
 * matching their pid against its id. Every field is a boxed Integer or a String, so each may be
 * null, and comparing two ids needs equals() rather than ==, which only matches small cached
 * Integer values.
 */
package com.android.senba.model;

/**
 * 地区（省、市、区县），pid 为上级地区的 id，省的 pid 为 0
 */
public class AreaModel {

    private Integer id;
    private Integer pid;
    private Integer level;
    private String name;
    private Integer order;

    /**
     * The only constructor takes all five values in field order; the setters can later change any
     * of them independently.
     */
    public AreaModel(Integer id, Integer pid, Integer level, String name, Integer order) {
        this.id = id;
        this.pid = pid;
        this.level = level;
        this.name = name;
        this.order = order;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
