/*
 * Cancellation handler that disposes a stored DisposableHandle when cancellation is reported.
 * invoke is the function-style entry point: it casts its argument to Throwable, forwards it to
 * onCancellation and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlinx.coroutines.DisposableHandle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DisposeOnCancel extends CancelHandler {
   @NotNull
   public final DisposableHandle disposableHandle;

   public DisposeOnCancel(@NotNull DisposableHandle disposableHandle) {
      this.disposableHandle = disposableHandle;
   }

   @Override
   public void onCancellation(@Nullable Throwable cause) {
      this.disposableHandle.dispose();
   }

   @Override
   public Object invoke(Object cause) {
      // A null cause passes the cast; the handle is disposed whatever the cause is.
      this.onCancellation((Throwable) cause);
      return Unit.INSTANCE;
   }

   @Override
   @NotNull
   public String toString() {
      return "DisposeOnCancel[" + this.disposableHandle + "]";
   }
}
