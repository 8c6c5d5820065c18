package unnamed;

import java.util.Map;

/**
 * Passes every argument unchanged to EngineResourceKey. The class is not final, so a subclass can
 * override build.
 */
public class EngineKeyFactory {
    public EngineResourceKey build(
            Object model,
            CacheKey signature,
            int width,
            int height,
            Map<Class<?>, ResourceTransformation<?>> transformations,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            LoadOptions options) {
        return new EngineResourceKey(
                model, signature, width, height, transformations, resourceClass, transcodeClass, options);
    }
}
