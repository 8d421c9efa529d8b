package unnamed;

public final class TimerTrigger extends ResourceItem {
    /**
     * 重复spawn
     */
    public boolean repeating;

    /**
     * 构造函数
     *
     * @param key_      键
     * @param name_     名称
     * @param group_    组
     * @param callback_ 回调
     */
    public TimerTrigger(final String key_, final String name_, final ItemCallback group_, final TimerListener callback_) {
        // Every timer trigger passes the fixed type "TIMER"; the listener is set after the super
        // constructor runs.
        super(key_, name_, "TIMER", group_);
        callback = callback_;
    }

    public TimerListener callback;
}
