/*
 * A FrameLayout that inflates an Epoxy recycler layout into itself and shows a list of
 * HomeGridItem as a vertical grid. Each item supplies its own spanCount through the model's
 * three-argument callback. Both bindListItem and updateDefaultSpanCount store their value and then
 * rebuild through renderGrid. bindGridItemClickListener only stores the listener, so it has to be
 * called before models are built, because reading an unset lateinit property throws.
 */
package com.selrezo.app.utilities

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import callbacks2.GridItemClickListener
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.EpoxyRecyclerView
import com.selrezo.app.GridItemModel
import com.selrezo.app.models.HomeGridItem
import app.databinding.EpoxyListLayoutBinding

class HomeGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Passing attachToParent as true makes the inflated layout a child of this FrameLayout, so no
     * addView call is needed.
     */
    private val binding = EpoxyListLayoutBinding.inflate(
        LayoutInflater.from(context),
        this, true
    )
    lateinit var epRecyclerView: EpoxyRecyclerView
    lateinit var gridItemClickListener: GridItemClickListener
    lateinit var listItem: List<HomeGridItem>
    /**
     * This is the column count given to the GridLayoutManager, and each item's spanCount is read
     * against it.
     */
    var defaultSpanCount: Int = 512

    fun updateDefaultSpanCount(defaultSpanCount: Int) {
        this.defaultSpanCount = defaultSpanCount
        this.renderGrid()
    }

    fun bindGridItemClickListener(
        gridItemClickListener: GridItemClickListener
    ) {
        this.gridItemClickListener = gridItemClickListener
    }

    fun bindListItem(
        listItem: List<HomeGridItem>
    ) {
        this.listItem = listItem
        this.renderGrid()
    }

    fun renderGrid() {
        epRecyclerView = binding.recyclerView
        // With no item animator, rebuilding the models swaps cells without change animations.
        epRecyclerView.setItemAnimator(null)
        try {
            // This clears a process-wide static, so it affects every Epoxy Carousel in the app,
            // and it runs again on each render.
            Carousel.setDefaultGlobalSnapHelperFactory(null);
            // A new GridLayoutManager is installed in every build, so a changed defaultSpanCount
            // takes effect on the next build.
            epRecyclerView.withModels {
                epRecyclerView.setLayoutManager(
                    GridLayoutManager(
                        context,
                        defaultSpanCount,
                        GridLayoutManager.VERTICAL,
                        false
                    )
                );
                // updateDefaultSpanCount can trigger a render before any list is bound, and in
                // that case the grid stays empty instead of throwing.
                if (this@HomeGridView::listItem.isInitialized) {

                    // The position is used as the model id, so after a reorder a model id follows
                    // the index, not the item.
                    this@HomeGridView.listItem.forEachIndexed { i: Int, it: HomeGridItem ->
                        GridItemModel()
                            .setModel(it)
                            .ids(i)
                            .setOnItemClick(gridItemClickListener)
                            .styleBuilder { _, _, _ -> it.spanCount }
                            .addTo(this@withModels)
                    }
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown while setting up the build are logged here instead of
            // crashing.
            CrashLogger.logException(e)
        }
    }
}
