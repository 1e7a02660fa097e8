package cn.fenvotor.toolkit.waterfallad;

/**
 * One waterfall config entry: the ad type, the ad unit id and its priority (lower is preferred).
 */
public class ConfigEntry<T, I, P> {
    /**
     * All three are set once in the constructor and may be null; nothing here checks them.
     */
    private final T mType;
    private final I mAdId;
    private final P mPriority;

    public ConfigEntry(T type, I adId, P priority) {
        mType = type;
        mAdId = adId;
        mPriority = priority;
    }

    public T getType() {
        return mType;
    }

    public I getAdId() {
        return mAdId;
    }

    public P getPriority() {
        return mPriority;
    }
}
