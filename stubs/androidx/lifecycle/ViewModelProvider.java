// Stand-in for androidx.lifecycle:lifecycle-viewmodel (ViewModelProvider): gets a ViewModel from the store or has the factory make it.
package androidx.lifecycle;

public class ViewModelProvider {
    public static final String DEFAULT_KEY = "androidx.lifecycle.ViewModelProvider.DefaultKey";

    private final ViewModelStore store;
    private final Factory factory;

    /**
     * Always uses NewInstanceFactory here; androidx takes the owner's default factory and extras
     * when the owner supplies them.
     */
    public ViewModelProvider(ViewModelStoreOwner owner) { this(owner.getViewModelStore(), NewInstanceFactory.getInstance()); }
    public ViewModelProvider(ViewModelStoreOwner owner, Factory factory) { this(owner.getViewModelStore(), factory); }
    public ViewModelProvider(ViewModelStore store, Factory factory) { this.store = store; this.factory = factory; }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        String name = modelClass.getCanonicalName();
        if (name == null) throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        return get(DEFAULT_KEY + ":" + name, modelClass);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(String key, Class<T> modelClass) {
        ViewModel vm = store.get(key);
        if (modelClass.isInstance(vm)) {
            if (factory instanceof OnRequeryFactory) ((OnRequeryFactory) factory).onRequery(vm);
            return (T) vm;
        }
        // Extras hold only the key in this stub; androidx starts from the default extras it was
        // given.
        androidx.lifecycle.viewmodel.MutableCreationExtras extras = new androidx.lifecycle.viewmodel.MutableCreationExtras();
        extras.set(VIEW_MODEL_KEY, key);
        T created = factory.create(modelClass, extras);
        store.put(key, created);
        return created;
    }

    /** The key under which the provider hands the ViewModel's key to the factory. */
    public static final androidx.lifecycle.viewmodel.CreationExtras.Key<String> VIEW_MODEL_KEY = new androidx.lifecycle.viewmodel.CreationExtras.Key<String>() {};

    public interface Factory {
        default <T extends ViewModel> T create(Class<T> modelClass) {
            throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
        }

        default <T extends ViewModel> T create(Class<T> modelClass, androidx.lifecycle.viewmodel.CreationExtras extras) { return create(modelClass); }

        default <T extends ViewModel> T create(kotlin.reflect.KClass<T> modelClass, androidx.lifecycle.viewmodel.CreationExtras extras) {
            return create(kotlin.jvm.JvmClassMappingKt.getJavaClass(modelClass), extras);
        }
    }

    public static class OnRequeryFactory {
        public void onRequery(ViewModel viewModel) {}
    }

    public static class NewInstanceFactory implements Factory {
        private static NewInstanceFactory instance;

        public static NewInstanceFactory getInstance() {
            if (instance == null) instance = new NewInstanceFactory();
            return instance;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                return modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }

}
