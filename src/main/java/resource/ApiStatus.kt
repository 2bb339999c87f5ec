/*
 * The outcome a resource.Resource carries: finished well, failed, or still in progress.
 */
package resource

enum class ApiStatus {
    SUCCESS,
    ERROR,
    LOADING
}
