package unnamed;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public final class CoroutineDebug {
    @NotNull
    public static final String getSimpleClassName(@NotNull Object instance) {
        return instance.getClass().getSimpleName();
    }

    @NotNull
    public static final String getIdentityHex(@NotNull Object instance) {
        // Uses the identity hash, so an overridden hashCode never changes the label.
        return Integer.toHexString(System.identityHashCode(instance));
    }

    /**
     * Continuations that describe themselves keep their own toString. Others get "@" plus their
     * identity hash in hex.
     */
    @NotNull
    public static final String toDebugString(@NotNull Continuation<?> continuation) {
        String description;
        if (continuation instanceof DispatchedContinuation) {
            description = continuation.toString();
        } else {
            Object attempt;
            // Keeping the exception of toString as the attempt turns it into a failure value instead of
            // letting it escape.
            try {
                attempt = continuation + "@" + getIdentityHex(continuation);
            } catch (Throwable e) {
                attempt = e;
            }
            // Fall back to the class name when the continuation's own toString fails
            description = (String) (attempt instanceof Throwable
                    ? continuation.getClass().getName() + "@" + getIdentityHex(continuation) : attempt);
        }
        return description;
    }
}
