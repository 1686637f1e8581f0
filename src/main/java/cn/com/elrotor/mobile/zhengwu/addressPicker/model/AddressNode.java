/*
 * Pairs an area id, kept as text, with its display name; both are set only by the constructor.
 */
package cn.com.elrotor.mobile.zhengwu.addressPicker.model;

import java.io.Serializable;

/**
 * 地址节点：地区id和名称
 */
public class AddressNode implements Serializable {
    private String id;
    private String name;

    public AddressNode(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
