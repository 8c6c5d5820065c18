/*
 * Factory for engine resource keys. build passes the model, signature, size, transformations,
 * resource and transcode classes and options unchanged to a new EngineResourceKey on each call.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;

import java.util.Map;

public class EngineKeyFactory {
    public EngineResourceKey build(
            Object model,
            CacheKey signature,
            int width,
            int height,
            Map<Class<?>, Transformation<?>> transformations,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            Options options) {
        return new EngineResourceKey(
                model, signature, width, height, transformations, resourceClass, transcodeClass, options);
    }
}
