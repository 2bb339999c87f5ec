/*
 * Computes intrinsic sizes for row and column layouts from each child's weight, the spacing and
 * per-child size functions. getIntrinsicSize goes through calculateIntrinsicSize, which sums along
 * the main axis when the two orientations match and takes a maximum across it otherwise. Missing
 * RowColumnParentData reads as weight 0 and fill true, so such children count as fixed.
 */
package app.layout

import kotlin.math.roundToInt
import androidx.compose.ui.layout.Measurable

/**
 * Horizontal selects the horizontal block and any other orientation selects the vertical one; the
 * next three selectors follow the same rule.
 */
private fun selectMinWidthIntrinsic(orientation: Orientation): Function3<List<Measurable>, Int, Int, Int> =
    if (orientation == Orientation.Horizontal) {
        IntrinsicMeasureBlocks.Companion.horizontalMinWidth()
    } else {
        IntrinsicMeasureBlocks.Companion.verticalMinWidth()
    }

private fun selectMaxWidthIntrinsic(orientation: Orientation): Function3<List<Measurable>, Int, Int, Int> =
    if (orientation == Orientation.Horizontal) {
        IntrinsicMeasureBlocks.Companion.horizontalMaxWidth()
    } else {
        IntrinsicMeasureBlocks.Companion.verticalMaxWidth()
    }

private fun selectMinHeightIntrinsic(orientation: Orientation): Function3<List<Measurable>, Int, Int, Int> =
    if (orientation == Orientation.Horizontal) {
        IntrinsicMeasureBlocks.Companion.horizontalMinHeight()
    } else {
        IntrinsicMeasureBlocks.Companion.verticalMinHeight()
    }

private fun selectMaxHeightIntrinsic(orientation: Orientation): Function3<List<Measurable>, Int, Int, Int> =
    if (orientation == Orientation.Horizontal) {
        IntrinsicMeasureBlocks.Companion.horizontalMaxHeight()
    } else {
        IntrinsicMeasureBlocks.Companion.verticalMaxHeight()
    }

fun getMinWidthIntrinsic(orientation: Orientation): Function3<List<Measurable>, Int, Int, Int> =
    selectMinWidthIntrinsic(orientation)

fun getMaxWidthIntrinsic(orientation: Orientation): Function3<List<Measurable>, Int, Int, Int> =
    selectMaxWidthIntrinsic(orientation)

fun getMinHeightIntrinsic(orientation: Orientation): Function3<List<Measurable>, Int, Int, Int> =
    selectMinHeightIntrinsic(orientation)

fun getMaxHeightIntrinsic(orientation: Orientation): Function3<List<Measurable>, Int, Int, Int> =
    selectMaxHeightIntrinsic(orientation)

fun getIntrinsicSize(
    children: List<Measurable>,
    intrinsicMainSize: Function2<in Measurable, in Int, Int>,
    intrinsicCrossSize: Function2<in Measurable, in Int, Int>,
    crossAxisAvailable: Int,
    mainAxisSpacing: Int,
    layoutOrientation: Orientation,
    intrinsicOrientation: Orientation
): Int {
    return calculateIntrinsicSize(
        children,
        intrinsicMainSize,
        intrinsicCrossSize,
        crossAxisAvailable,
        mainAxisSpacing,
        layoutOrientation,
        intrinsicOrientation
    );
}

fun getCrossAxisAlignment(parentData: RowColumnParentData?): HybridLauncher? =
    parentData?.crossAxisAlignment

fun isFill(parentData: RowColumnParentData?): Boolean =
    parentData?.fill ?: true

/**
 * The safe cast gives null for absent or foreign parent data, which the getters here turn into
 * defaults.
 */
fun getRowColumnParentData(measurable: Measurable): RowColumnParentData? {
    val data = measurable.parentData
    return data as? RowColumnParentData
}

fun getWeight(parentData: RowColumnParentData?): Float =
    parentData?.weight ?: 0.0F

/**
 * Largest cross-axis size of the children when the main axis is limited to mainAxisAvailable.
 */
private fun calculateCrossAxisIntrinsicSize(
    children: List<Measurable>,
    mainAxisSize: Function2<in Measurable, in Int, Int>,
    crossAxisSize: Function2<in Measurable, in Int, Int>,
    mainAxisAvailable: Int,
    mainAxisSpacing: Int
): Int {
    // No children gives 0; otherwise (size - 1) * spacing would go negative.
    if (children.isEmpty()) return 0;
    // Used space starts at the total of the gaps, capped at the available size; e.g. 3 children,
    // spacing 10 and available 200 give 20.
    var availableSize: Int = Math.min((children.size - 1) * mainAxisSpacing, mainAxisAvailable);
    var crossAxisSizeSum = 0;
    var weightUnitSpace = 0.0F;
    for (i in 0 until children.size) {
        val child: Measurable = children[i];
        val childWeight: Float = getWeight(getRowColumnParentData(child));
        if (childWeight == 0.0F) {
            // A fixed child takes its main size queried with Int.MAX_VALUE, capped by what is
            // left, so later children may get 0; e.g. a child needing 50 gets min(50, 180) = 50,
            // and used space becomes 70.
            val remainingSize: Int = Math.min(mainAxisSize(child, Int.MAX_VALUE), mainAxisAvailable - availableSize);
            // Fixed-size children claim main-axis space first; weighted children split the leftover pixels below.
            availableSize += remainingSize;
            crossAxisSizeSum = Math.max(crossAxisSizeSum, crossAxisSize(child, remainingSize));
        } else {
            // Negative weights are skipped here and in the second pass, so such children add
            // nothing to the result.
            if (childWeight > 0.0F) {
                weightUnitSpace += childWeight;
            }
        }
    }
    // Per-unit share is 0 without weights, Int.MAX_VALUE when the main axis is unbounded, and
    // otherwise the leftover divided by the total weight; e.g. weights 1 and 3 with 130 left give
    // round(32.5) = 33.
    val weightedGain = if (weightUnitSpace == 0.0F) 0 else if (mainAxisAvailable == Integer.MAX_VALUE) Integer.MAX_VALUE else (Math.max(mainAxisAvailable - availableSize, 0) / weightUnitSpace).roundToInt();
    for (i in 0 until children.size) {
        val child: Measurable = children[i];
        val childWeight: Float = getWeight(getRowColumnParentData(child));
        if (childWeight > 0.0F) {
            var calculateSize: Int;
            // An unbounded unit passes Int.MAX_VALUE on unchanged; otherwise weights 1 and 3 get
            // 33 and 99.
            if (weightedGain != Integer.MAX_VALUE) {
                calculateSize = (weightedGain * childWeight).roundToInt();
            } else {
                calculateSize = Integer.MAX_VALUE;
            }
            crossAxisSizeSum = Math.max(crossAxisSizeSum, crossAxisSize(child, calculateSize));
        }
    }
    return crossAxisSizeSum;
}

/**
 * Sum of fixed main-axis sizes, plus the weighted children scaled to the largest size per weight unit, plus spacing.
 */
private fun calculateMainAxisIntrinsicSize(
    children: List<Measurable>,
    mainAxisSize: Function2<in Measurable, in Int, Int>,
    crossAxisAvailable: Int,
    mainAxisSpacing: Int
): Int {
    if (children.isEmpty()) return 0;
    var fixedSize = 0;
    var weightUnit = 0;
    var totalWeight = 0.0F;
    for (i in 0 until children.size) {
        val child: Measurable = children[i];
        val childWeight: Float = getWeight(getRowColumnParentData(child));
        // Every child is measured against the full cross size, negative-weight ones too, though
        // those add nothing.
        val mainAxisNeeded: Int = mainAxisSize(child, crossAxisAvailable);
        if (childWeight == 0.0F) {
            fixedSize += mainAxisNeeded;
        } else {
            if (childWeight > 0.0F) {
                totalWeight += childWeight;
                // The unit is the largest need per weight, so every weighted child fits its share;
                // e.g. 30 at weight 1 and 50 at weight 2 give 30 and 25, and 30 is kept.
                weightUnit = Math.max(weightUnit, (mainAxisNeeded / childWeight).roundToInt());
            }
        }
    }
    // With a fixed child of 40 and spacing 8, the result is round(30 × 3) + 40 + 2 × 8 = 146;
    // spacing counts every child.
    return (weightUnit * totalWeight).roundToInt() + fixedSize + (children.size - 1) * mainAxisSpacing;
}

private fun calculateIntrinsicSize(
    children: List<Measurable>,
    intrinsicMainSize: Function2<in Measurable, in Int, Int>,
    intrinsicCrossSize: Function2<in Measurable, in Int, Int>,
    crossAxisAvailable: Int,
    mainAxisSpacing: Int,
    layoutOrientation: Orientation,
    intrinsicOrientation: Orientation
): Int = if (layoutOrientation == intrinsicOrientation) {
    calculateMainAxisIntrinsicSize(
        children,
        intrinsicMainSize,
        crossAxisAvailable,
        mainAxisSpacing
    );
} else {
    // Arguments are swapped: intrinsicCrossSize fills mainAxisSize, intrinsicMainSize fills
    // crossAxisSize and crossAxisAvailable fills mainAxisAvailable, so the measuring functions'
    // roles flip in this branch.
    calculateCrossAxisIntrinsicSize(
        children,
        intrinsicCrossSize,
        intrinsicMainSize,
        crossAxisAvailable,
        mainAxisSpacing
    );
};

/**
 * False without parent data or alignment; otherwise the alignment's isRelative decides.
 */
fun isRelative(parentData: RowColumnParentData?): Boolean {
    val align = getCrossAxisAlignment(parentData)
    return align?.isRelative() ?: false
}
