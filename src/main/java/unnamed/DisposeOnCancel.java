package unnamed;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Disposes the held handle when cancellation happens, whatever the cause.
 */
public final class DisposeOnCancel extends CancelHandler {
   @NotNull
   public final Disposable disposableHandle;

   public DisposeOnCancel(@NotNull Disposable disposableHandle) {
      this.disposableHandle = disposableHandle;
   }

   @Override
   public void onCancellation(@Nullable Throwable cause) {
      this.disposableHandle.dispose();
   }

   @Override
   public Object invoke(Object cause) {
      this.onCancellation((Throwable) cause);
      return Unit.INSTANCE;
   }

   @Override
   @NotNull
   public String toString() {
      return "DisposeOnCancel[" + this.disposableHandle + "]";
   }
}
