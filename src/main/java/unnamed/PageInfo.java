/*
 * Holds a paging position that starts at page index 0 with a page size of -1; only the index can
 * be read back.
 */
package unnamed;

import java.io.Serializable;

public final class PageInfo implements Serializable {
    private int pageIndex = 0;
    private int pageSize = -1;

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
