package unnamed

import kotlinx.coroutines.CopyableThrowable
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * Instance field count of [Throwable], compared against the count of an exception class.
 * */
val THROWABLE_FIELD_COUNT = fieldCountOr(Throwable::class.java, -1)

/**
 * Counts the instance fields of a [Class] and its superclasses, or returns [default] if that fails.
 *
 * @param clazz [Class]
 * @param default - value to return if got an exception.
 * */
fun <T: Any> fieldCountOr(clazz: Class<T>, default: Int): Int {
  // Counts non-static fields declared on the class and on every superclass up to Object.
  fun countInstanceFields(clazz: Class<*>, count: Int = 0): Int {
    var currentCount = count
    var current: Class<*>? = clazz

    do {
      val fields = current!!.declaredFields
      currentCount += fields.count { !Modifier.isStatic(it.modifiers) }
      current = current.superclass
    } while (current != null)

    return currentCount
  }

  return runCatching { countInstanceFields(clazz) }
    .getOrDefault(default)
}

/**
 * Copiers created per exception class, guarded by [cacheLock].
 * */
val cacheLock = ReentrantReadWriteLock()
val copiers = WeakHashMap<Class<out Throwable>, ((Throwable) -> Throwable?)>()


/**
 * Returns a new exception of the same class with e as its cause, or null when the class cannot be
 * copied.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <E : Throwable> copyException(e: E): E? {
  if (e is CopyableThrowable<*>) {
    return runCatching { e.createCopy() }.getOrNull() as E?
  }

  // The lookup and the later write are separate locks, so two threads may both build a copier for
  // one class, and the last write is kept.
  val copier = cacheLock.read { copiers[e.javaClass] } ?: run {
    // If counting Throwable's fields failed, -1 never equals a count or the default 0, so no class
    // is copied.
    if (THROWABLE_FIELD_COUNT != fieldCountOr(e.javaClass, 0)) {
      // The class adds fields of its own, so it is not copied.
      cacheLock.write { copiers[e.javaClass] = AddedFieldsNullCopier }
      return null
    }

    // Constructors with more parameters are tried first, so (String, Throwable) wins over
    // one-argument and no-argument forms. fold keeps the first usable one.
    val newCopier = e.javaClass.constructors
      .sortedByDescending { it.parameterTypes.size }
      .fold<Constructor<*>, ((Throwable) -> Throwable?)?>(null) acc@ { acc, constructor ->
        if (acc != null) {
          return@acc acc
        }

        val parameterTypes = constructor.parameterTypes
        if (parameterTypes.isEmpty()) {
          return@acc lambda@ { cause: Throwable ->
            return@lambda runCatching { (constructor.newInstance() as Throwable).apply { initCause(cause) } }.getOrNull()
          }
        }

        if (parameterTypes.size == 1) {
          when (parameterTypes[0]) {
            Throwable::class.java -> return@acc lambda@ { cause: Throwable ->
              return@lambda runCatching { constructor.newInstance(cause) as Throwable }.getOrNull()
            }

            String::class.java -> return@acc lambda@ { cause: Throwable ->
              return@lambda runCatching { (constructor.newInstance(cause.message) as Throwable).apply { initCause(cause) } }.getOrNull()
            }

            else -> return@acc null
          }
        }

        if (parameterTypes.size == 2 && parameterTypes[0] == String::class.java && parameterTypes[1] == Throwable::class.java) return@acc lambda@ { cause: Throwable ->
          return@lambda runCatching { constructor.newInstance(cause.message, cause) as Throwable }.getOrNull()
        }

        return@acc null
      }

    // A class with no usable constructor caches NoConstructorNullCopier, so the search runs once per class.
    cacheLock.write { copiers[e.javaClass] = newCopier ?: NoConstructorNullCopier }

    return newCopier?.invoke(e) as E?
  }

  return copier.invoke(e) as E?
}
