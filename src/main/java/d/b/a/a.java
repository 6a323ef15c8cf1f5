package d.b.a;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

import java.util.Set;

abstract class a extends AppGlideModule {
    /**
     * Still abstract, so subclasses must implement it.
     */
    @Deprecated
    abstract Set<Class<?>> getExcludedModuleClasses();

    /**
     * Returns null unless a subclass overrides it.
     */
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return null;
    }
}
