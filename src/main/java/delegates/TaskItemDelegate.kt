package delegates

import androidx.recyclerview.widget.DiffUtil
import com.selrezo.app.features.listingPage.models.NoteTaskData

/**
 * Task rows match by id and text, so a new task with no id yet is told apart by its text.
 */
class TaskItemDelegate : DiffUtil.ItemCallback<NoteTaskData>() {

    override fun areItemsTheSame(oldItem: NoteTaskData, newItem: NoteTaskData): Boolean =
        oldItem.taskId == newItem.taskId && oldItem.content == newItem.content

    override fun areContentsTheSame(oldItem: NoteTaskData, newItem: NoteTaskData): Boolean =
        oldItem == newItem
}
