/*
 * An abstract RealmObject base declaring get and set pairs in Realm's realmGet$ and realmSet$
 * naming for five fields: uid, avatar, nickname, signature and isVip, so subclasses must supply
 * the storage.
 */
package unnamed;

import io.realm.RealmObject;

/**
 * Realm's model base, with the field accessors Realm's annotation processor generates for Author.
 */
public abstract class ProxyValidator extends RealmObject {
    public abstract String realmGet$uid();

    public abstract void realmSet$uid(String uid);

    public abstract String realmGet$avatar();

    public abstract void realmSet$avatar(String avatar);

    public abstract String realmGet$nickname();

    public abstract void realmSet$nickname(String nickname);

    public abstract String realmGet$signature();

    public abstract void realmSet$signature(String signature);

    /**
     * isVip is held as an int, not a boolean.
     */
    public abstract int realmGet$isVip();

    public abstract void realmSet$isVip(int isVip);
}
