package jp.cyvonex.superformula.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * おぶざーばぶるそくふぉるだ－びゅっ。
 */
public class LiveObservableListView extends ListView {

    /** リスナー。 */
    private ListViewListener listViewListener = null;

    /** 前のScroll位置 */
    private int lastt = 0;

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     */
    public LiveObservableListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     * @param attr アトリビュート
     */
    public LiveObservableListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     * @param attr アトリビュート
     * @param defStyle デフォルトスタイル
     */
    public LiveObservableListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * リスナーを設定する。
     *
     * @param listViewListener リスナー
     */
    public void setOnListViewListener(ListViewListener listViewListener) {
        this.listViewListener = listViewListener;
    }

    /**
     * スクロール変化時の処理。
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if ((listViewListener != null) && (lastt != t)) {
            // マイナスでも呼ばれるので対応
            if ((t >= 0) && (oldt >= 0)) {
                lastt = t;
                listViewListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    /**
     * スクロールの位置を取得する。
     */
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /** スクロールリスナー。*/
    public interface ListViewListener {

        /**
         * スクロール変化時の処理。
         *
         * @param l x-coordinate of this screen
         * @param t y-coordinate of this screen
         * @param oldl previous x-coordinate of this screen
         * @param oldt previous y-coordinate of this screen
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
