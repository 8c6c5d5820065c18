package unnamed;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public final class CoroutineDebug {
    @NotNull
    public static final String getSimpleClassName(@NotNull Object $this$simpleClassName) {
        return $this$simpleClassName.getClass().getSimpleName();
    }

    @NotNull
    public static final String getIdentityHex(@NotNull Object $this$identityHex) {
        // Uses the identity hash, so an overridden hashCode never changes the label.
        return Integer.toHexString(System.identityHashCode($this$identityHex));
    }

    /**
     * Continuations that describe themselves keep their own toString. Others get "@" plus their
     * identity hash in hex.
     */
    @NotNull
    public static final String toDebugString(@NotNull Continuation<?> $this$toDebugString) {
        String description;
        if ($this$toDebugString instanceof DispatchedContinuation) {
            description = $this$toDebugString.toString();
        } else {
            Object attempt;
            // Keeping the exception of toString as the attempt turns it into a failure value instead of
            // letting it escape.
            try {
                attempt = $this$toDebugString + "@" + getIdentityHex($this$toDebugString);
            } catch (Throwable e) {
                attempt = e;
            }
            // Fall back to the class name when the continuation's own toString fails
            description = (String) (attempt instanceof Throwable
                    ? $this$toDebugString.getClass().getName() + "@" + getIdentityHex($this$toDebugString) : attempt);
        }
        return description;
    }
}
