/*
 * Four distinct data-center constants; their declaration order fixes each one's ordinal.
 */
package datacenter

enum class DataCenter {
    DATA_CENTER_1,
    DATA_CENTER_2,
    DATA_CENTER_3,
    DATA_CENTER_4,
}
