/*
 * Carries cross and main sizes, start and end indexes, an alignment-line value and main-axis
 * positions.
 */
package app.layout

class RowColumnMeasureResult(
    val crossAxisSize: Int,
    val mainAxisSize: Int,
    val startIndex: Int,
    val endIndex: Int,
    val beforeCrossAxisAlignmentLine: Int,
    val mainAxisPositions: IntArray
)
