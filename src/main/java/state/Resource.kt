/*
 * Closed set of load states carrying optional data; only Failure carries a message.
 */
package state

sealed class Resource<T>(val data: T? = null, val message: String? = null) {
    class Loading<T>(data: T? = null) : Resource<T>(data)
    class Success<T>(data: T?) : Resource<T>(data)
    class Failure<T>(message: String?, data: T? = null) : Resource<T>(data, message)
}
