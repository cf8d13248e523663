/*
 * Memoizes one factory result per class. a maps its key to a Class and returns the cached
 * wrapper's value on a hit. On a miss it runs the factory with the key and stores a new wrapper in
 * a ConcurrentHashMap shared by all callers.
 */
package app.binding;

import java.util.concurrent.ConcurrentHashMap;

import app.chat.listeners.ViewContainer;
import sj.c2_2;

public final class FactoryCache implements t3.a_2, c2_2 {


    public final Object factory;

    public final Object cache;


    public FactoryCache(ViewContainer firstProvider, ViewContainer secondProvider) {
        this.factory = firstProvider;
        this.cache = secondProvider;
    }

    @Override
    public oj.a_2 a(yi.c_2 methodKey) {
        sj.l<oj.a_2> value;
        Object hostComponents = this.cache;
        Class javaClass = a5.l.h(methodKey);
        sj.l<oj.a_2> classCache = (sj.l<oj.a_2>) ((ConcurrentHashMap) hostComponents).get(javaClass);
        if (classCache == null) {
            oj.a_2 factory = (oj.a_2) ((si.l) this.factory).invoke(methodKey);
            sj.l<oj.a_2> newValue = new sj.l<>(factory);
            // putIfAbsent returns the wrapper another thread stored first, if any. Using that
            // wrapper keeps every caller on one value, although the factory may then have run more
            // than once for the same class.
            value = (sj.l<oj.a_2>) ((ConcurrentHashMap) hostComponents).putIfAbsent(javaClass, newValue);
            if (value == null) {
                value = newValue;
            }
        } else {
            value = classCache;
        }
        return value.a;
    }
    public FactoryCache(si.l factory) {
        this.factory = factory;
        this.cache = new ConcurrentHashMap();
    }
}
