package tenantdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the shifting-time options. It reads the given array on every bind, so a label changed in
 * place shows after notifyDataSetChanged. A tap reports the option's position.
 */
class ShiftingTimeAdapter(
    private val options: Array<String>,
    private val onItemClicked: (position: Int) -> Unit
) : RecyclerView.Adapter<ShiftingTimeAdapter.OptionViewHolder>() {

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.label.text = options[position]
        holder.itemView.setOnClickListener { onItemClicked(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = options.size
}
