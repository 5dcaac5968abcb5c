// Stand-in for SectionEntity of BaseRecyclerViewAdapterHelper 2.x (the library is not served by
// the package registries). A row of a sectioned list: either a section header with a title, or an
// item carrying one value.
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
