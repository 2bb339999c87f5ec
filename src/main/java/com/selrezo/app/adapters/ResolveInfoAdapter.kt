/*
 * Lists resolved app entries, each with its icon and label loaded from the package manager, and
 * reports the tapped entry to an optional callback set through setOnItemSelected.
 */
package com.selrezo.app.adapters

import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R

class ResolveInfoAdapter : RecyclerView.Adapter<AppViewHolder>() {
    /**
     * Callers can read and change this list but cannot replace it; after changing it, they must
     * notify the adapter themselves.
     */
    var resolveInfos = ArrayList<ResolveInfo>()
        private set

    private var onItemSelected: ((ResolveInfo) -> Unit)? = null

    override fun getItemCount(): Int {
        return resolveInfos.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppViewHolder {
        return AppViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_installed_app_item, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: AppViewHolder,
        position: Int
    ) {
        val packageManager = holder.itemView.context.packageManager
        val resolveInfo = resolveInfos[position]
        // The icon and label are loaded again on every bind.
        holder.iconView.setImageDrawable(resolveInfo.loadIcon(packageManager))
        holder.labelView.text = resolveInfo.loadLabel(packageManager)
        holder.itemView.setOnClickListener {
            onItemSelected?.invoke(
                resolveInfos[holder.layoutPosition]
            )
        }
    }

    fun setOnItemSelected(listener: ((ResolveInfo) -> Unit)?) {
        // Passing null removes the callback, and taps then do nothing.
        onItemSelected = listener
    }
}
