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
    private int lastt = 0;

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
    protected void onScrollChanged(int t, int y, int oldt, int oldy) {
        super.onScrollChanged(t, y, oldt, oldy);
        if (scrollViewListener != null &&
            lastt != t) {
            // マイナスでも呼ばれるので対応
            if ((t >= 0) &&
                (oldt >= 0)) {
                lastt = t;
                scrollViewListener.onScrollChanged(t, y, oldt, oldy);
            }
        }
    }

    /** スクロールビューリスナー。*/
    public interface ScrollViewListener {

        /**
         * スクロール変化時の処理。
         *
         * @param t x-coordinate of this screen
         * @param y y-coordinate of this screen
         * @param oldt previous x-coordinate of this screen
         * @param oldy previous y-coordinate of this screen
         */
        void onScrollChanged(int t, int y, int oldt, int oldy);
    }
}
