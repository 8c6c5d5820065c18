/*
 * Value key built from the eight arguments of one load. equals compares them field by field and
 * hashCode hashes the same fields, and all fields are final, so the key can be used in a map.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;

import java.util.Map;
import java.util.Objects;

/**
 * The key of one resource load (Glide keeps its EngineKey package-private): two keys are equal
 * when all the arguments they were built from are equal.
 */
public final class EngineResourceKey {
    private final Object model;
    private final CacheKey signature;
    private final int width;
    private final int height;
    private final Map<Class<?>, Transformation<?>> transformations;
    private final Class<?> resourceClass;
    private final Class<?> transcodeClass;
    private final Options options;

    public EngineResourceKey(
            Object model,
            CacheKey signature,
            int width,
            int height,
            Map<Class<?>, Transformation<?>> transformations,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            Options options) {
        this.model = model;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformations = transformations;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null and for any other type, so both give false.
        if (!(o instanceof EngineResourceKey)) {
            return false;
        }
        EngineResourceKey other = (EngineResourceKey) o;
        // One differing field makes two keys differ; for example, the same model at 100x100 and at
        // 200x100 gives two keys.
        return model.equals(other.model)
                && signature.equals(other.signature)
                && width == other.width
                && height == other.height
                && transformations.equals(other.transformations)
                && resourceClass.equals(other.resourceClass)
                && transcodeClass.equals(other.transcodeClass)
                && options.equals(other.options);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, so equal keys hash alike; a field added to
        // one of the two methods must be added to the other.
        return Objects.hash(model, signature, width, height, transformations, resourceClass, transcodeClass, options);
    }
}
