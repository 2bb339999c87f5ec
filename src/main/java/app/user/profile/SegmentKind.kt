/*
 * Enum with a single kind, SEGMENT, for any field that expects a SegmentKind.
 */
package app.user.profile

enum class SegmentKind {
    SEGMENT,
}
