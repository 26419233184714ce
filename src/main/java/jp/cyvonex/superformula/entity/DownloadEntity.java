/*
 * Holds two strings, tableid and updatedate, behind plain getters and setters; both stay null
 * until set, and nothing parses or checks them.
 */
package jp.cyvonex.superformula.entity;

public class DownloadEntity {

    String tableid;

    String updatedate;

    public String getTableid() {
        return tableid;
    }

    public void setTableid(String tableid) {
        this.tableid = tableid;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }
}
