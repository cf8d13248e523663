/*
 * Holds two untyped objects whose meaning depends on which constructor built the instance: a form
 * item view used twice, a pair of camera quirks, a reference with a type-list registry, or a
 * two-argument function with a concurrent cache. invokeCached memoizes calls to the function per
 * class and per argument list, keeping failures as results. register files lists in the registry
 * under a triple of classes. Each method casts view and cache to the types its matching
 * constructor stored, so an instance supports only the method that its constructor prepared.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk;
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk;

import app.chat.listeners.ViewContainer;
import app.device.ClassMappings;
import app.device.TypeTriple;

import com.sendbird.uikit.internal.ui.messages.FormItemTextView;
import com.cyvavik.gorgulho.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import bindings.Callback;
import caching.CacheKeyPart;
import caching.CachedInvoker;
import caching.InvokeCache;
import collections.CollectionSizes;
import functions.TwoArgFunction;
import invocation.InvokeResult;
import quirks.Quirks;
import reflection.ArgValue;
import reflection.MethodKey;
import registry.TypeListRegistry;
import results.CacheEntry;
import results.ErrorResult;

public final class FormItemTextBinding implements Callback, CachedInvoker {

    public static FormItemTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The layout is inflated without attaching it to the parent. Its root must be a
        // FormItemTextView, because it is cast and stored as both view and cache.
        View root = inflater.inflate(R.layout.sb_view_form_item_text, parent, false);
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        FormItemTextView view = (FormItemTextView) root;
        return new FormItemTextBinding(view, view);
    }

    // #region Fields
    public final Object view;
    public final Object cache;
    // #endregion
    // #region Constructors
    public FormItemTextBinding(ViewContainer view, ViewContainer cache) {
        this.view = view;
        this.cache = cache;
    }

    // Kind 4 holds an empty reference and registry; any other kind loads the camera quirks.
    public FormItemTextBinding(int kind) {
        switch (kind) {
            case 4:
                view = new AtomicReference<>();
                // register depends on this branch, since it casts cache to TypeListRegistry.
                cache = new TypeListRegistry<>();
                return;
            default:
                view = (ImageCaptureFailedForSpecificCombinationQuirk) Quirks.instance.get(ImageCaptureFailedForSpecificCombinationQuirk.class);
                cache = (PreviewGreenTintQuirk) Quirks.instance.get(PreviewGreenTintQuirk.class);
                return;
        }
    }

    /**
     * Only instances built here can use invokeCached. This constructor puts the function in view
     * and an empty ConcurrentHashMap, keyed by class, in cache.
     */
    public FormItemTextBinding(TwoArgFunction function) {
        this.view = function;
        cache = new ConcurrentHashMap<>();
    }
    // #endregion

    // Results are cached per type and then per list of argument keys; failures are cached too.
    @Override
    public Object invokeCached(MethodKey methodKey, ArrayList args) {
        ConcurrentHashMap caches = (ConcurrentHashMap) cache;
        Class type = ClassMappings.javaClassOf(methodKey);
        // The cache is read first and then filled with putIfAbsent. If another thread stored a
        // per-class cache in between, that one is adopted, so all callers share one InvokeCache
        // for each class.
        Object typeCacheObject = caches.get(type);
        if (typeCacheObject == null) {
            typeCacheObject = new InvokeCache<>();
            Object previous = caches.putIfAbsent(type, typeCacheObject);
            if (previous != null) {
                typeCacheObject = previous;
            }
        }
        InvokeCache typeCache = (InvokeCache) typeCacheObject;
        // The key holds one CacheKeyPart per argument, in argument order, and each argument must
        // be an ArgValue or the cast throws before any call. For args [a, b] the key is [part(a),
        // part(b)]. A later call whose parts compare equal in the same order reuses the entry,
        // because ArrayList equality goes element by element. All calls with no arguments for a
        // class share the entry stored under the empty list.
        ArrayList keyParts = new ArrayList<>(CollectionSizes.sizeOrDefault(args, 10));
        int size = args.size();
        int index = 0;
        while (index < size) {
            Object arg = args.get(index);
            index++;
            ArgValue argValue = (ArgValue) arg;
            keyParts.add(new CacheKeyPart(argValue));
        }
        ConcurrentHashMap entries = typeCache.entries;
        Object entry = entries.get(keyParts);
        if (entry == null) {
            Object result;
            // Any Throwable is wrapped by ErrorResult.create and cached like a success, so the
            // same key never calls the function again. This includes a ClassCastException raised
            // when the result is not an InvokeResult.
            try {
                result = (InvokeResult) ((TwoArgFunction) view).invoke(methodKey, args);
            } catch (Throwable e) {
                result = ErrorResult.create(e);
            }
            CacheEntry newEntry = new CacheEntry<>(result);
            // Two threads that miss at the same time may both invoke the function. putIfAbsent
            // keeps only the first entry stored, and both threads return that entry's value.
            entry = entries.putIfAbsent(keyParts, newEntry);
            if (entry == null) {
                entry = newEntry;
            }
        }
        return ((CacheEntry) entry).value;
    }

    public void register(Class first, Class second, Class third, List list) {
        // The lock is the registry object itself, so concurrent register calls on the same
        // instance run one at a time.
        synchronized ((TypeListRegistry) cache) {
            ((TypeListRegistry) cache).put(new TypeTriple(first, second, third), list);
        }
    }
}
