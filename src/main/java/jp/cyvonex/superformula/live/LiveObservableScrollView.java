package jp.cyvonex.superformula.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * おぶざーばぶるすくろーるびゅー。
 */
public class LiveObservableScrollView extends HorizontalScrollView {

    /** リスナー。 */
    private ScrollViewListener scrollViewListener = null;

    /** 前のScroll位置 */
    private int lastl = 0;

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     */
    public LiveObservableScrollView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     * @param attr アトリビュート
     */
    public LiveObservableScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     * @param attr アトリビュート
     * @param defStyle デフォルトスタイル
     */
    public LiveObservableScrollView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * リスナーを設定する。
     *
     * @param scrollViewListener リスナー
     */
    public void setOnScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * スクロール変化時の処理。
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null &&
            lastl != l) {
            // マイナスでも呼ばれるので対応
            if ((l >= 0) &&
                (oldl >= 0)) {
                lastl = l;
                scrollViewListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    /** スクロールビューリスナー。*/
    public interface ScrollViewListener {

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
