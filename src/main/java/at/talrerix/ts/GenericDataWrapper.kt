/*
 * Tags an asynchronous result as still loading, holding data, or failed with a throwable.
 */
package at.talrerix.ts

sealed class GenericDataWrapper<T> {
  class Loading<T> : GenericDataWrapper<T>()
  class WithData<T>(val data: T) : GenericDataWrapper<T>()
  class WithError<T>(val error: Throwable) : GenericDataWrapper<T>()
}
