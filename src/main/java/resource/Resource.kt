/*
 * Pairs data with an ApiStatus; only error sets a message, and data may be null in any state.
 */
package resource

data class Resource<out T>(val status: ApiStatus, val data: T?, val message: String?) {

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(ApiStatus.SUCCESS, data, null)

        fun <T> error(data: T?, message: String?): Resource<T> = Resource(ApiStatus.ERROR, data, message)

        fun <T> loading(data: T?): Resource<T> = Resource(ApiStatus.LOADING, data, null)
    }
}
