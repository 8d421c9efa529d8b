// Stand-in for cn.com.feng.lib's pool of webp players (not served): players are handed out and
// taken back (recycle and release both stop the player and keep it for the next obtain).
package cn.com.feng.lib.jnimodule;

import java.util.ArrayDeque;

public class WebpPlayerPool {

    private static final WebpPlayerPool INSTANCE = new WebpPlayerPool();

    private final ArrayDeque<WebpPlayer> mFree = new ArrayDeque<>();

    public static WebpPlayerPool getInstance() {
        return INSTANCE;
    }

    public synchronized WebpPlayer obtain() {
        WebpPlayer player = mFree.poll();
        return player == null ? new WebpPlayer() : player;
    }

    public synchronized void recycle(WebpPlayer player) {
        if (player != null) {
            player.destroy();
            mFree.push(player);
        }
    }

    public void release(WebpPlayer player) {
        recycle(player);
    }
}
