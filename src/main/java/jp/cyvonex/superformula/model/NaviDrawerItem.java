package jp.cyvonex.superformula.model;

/**
 * One row of the navigation drawer: a title and the drawable id of its icon.
 */
public class NaviDrawerItem {

    private String title;

    private int icon;

    public NaviDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
