package com.miritix.camera.android.database.type;

import java.io.Serializable;

/**
 * A resource type (tab) of the store, as the server's type list and a flow bean's `type` array
 * give it. Two beans with the same id are the same type, so it can key a map.
 */
public class StoreTypeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int unique_notice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnique_notice() {
        return unique_notice;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StoreTypeBean && ((StoreTypeBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
