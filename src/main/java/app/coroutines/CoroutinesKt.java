/*
 * Starts or resumes a continuation so that any throwable raised while doing so goes to a given
 * continuation and is then rethrown unchecked. Both public entry points wrap their start call in a
 * try block and share resumeWithException as the one failure path.
 */
package app.coroutines;

import app.functions.l_2;
import app.functions.p_2;

import s9.k_2;

import u8.a0_2;
import u8.s_2;
import u8.t_2;

import x8.d_2;

public abstract class CoroutinesKt {
   public static final void startCoroutineSafely(p_2 $this$startCoroutineSafely, Object receiver, d_2 completion, l_2 onError) {
      try {
         d_2 t = y8.b_2.c(y8.b_2.a($this$startCoroutineSafely, receiver, completion));
         s_2.a_2 companion = s_2.f;
         k_2.b(t, s_2.a(a0_2.a), onError);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   // Variant for callers that leave onError out (bit 4 of mask set).
   public static void startCoroutineSafely$default(p_2 $this$startCoroutineSafely, Object receiver, d_2 completion, l_2 onError, int mask, Object marker) {
      startCoroutineSafely($this$startCoroutineSafely, receiver, completion, (mask & 4) != 0 ? null : onError);
   }

   private static final void resumeWithException(d_2 $this$resumeWithException, Throwable exception) {
      s_2.a_2 companion = s_2.f;
      $this$resumeWithException.resumeWith(s_2.a(t_2.a(exception)));
      // sneakyThrow throws on its own, so this outer throw is never reached; the caller still gets
      // the original exception after the continuation was resumed.
      throw CoroutinesKt.<RuntimeException>sneakyThrow(exception);
   }

   public static final void resumeCoroutineSafely(d_2 $this$resumeCoroutineSafely, d_2 error) {
      try {
         d_2 t = y8.b_2.c($this$resumeCoroutineSafely);
         s_2.a_2 companion = s_2.f;
         // No onError handler is passed here; a failure goes to the separate error continuation
         // instead of to this one.
         k_2.c(t, s_2.a(a0_2.a), null, 2, null);
      } catch (Throwable e) {
         resumeWithException(error, e);
      }

   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so checked exceptions pass through unwrapped.
      throw (T) thrown;
   }
}
