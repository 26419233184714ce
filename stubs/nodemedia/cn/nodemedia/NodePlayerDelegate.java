package cn.nodemedia;

/**
 * Stand-in for the sound player library's event callback (see NodePlayer).
 */
public interface NodePlayerDelegate {
    void onEventCallback(NodePlayer player, int event, String msg);
}
