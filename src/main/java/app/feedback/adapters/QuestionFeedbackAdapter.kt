/*
 * Renders feedback questions as tappable rows and reports taps to a QuestionFeedbackListener. Each
 * question's flag lives in a map keyed by question id, so a recycled row is redrawn from the
 * stored flag and not from what the view last showed. With isFromDislike set, a tap flips the flag
 * and swaps the row between two looks. Otherwise a tap reports a selection and a click and draws
 * the second look, but leaves the flag as it is.
 */
package app.feedback.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import listeners.QuestionFeedbackListener
import models.FeedbackQuestion

class QuestionFeedbackAdapter(
    private val questionsList: ArrayList<FeedbackQuestion>,
    private val context: Context,
    private val listener: QuestionFeedbackListener,
    private val isFromDislike: Boolean
) : RecyclerView.Adapter<QuestionFeedbackAdapter.QuestionViewHolder>() {

    /**
     * Holds one mutable ClickState per question id, and each click listener captures that same
     * object, so flipping isClicked inside a listener also updates the map. No code here removes
     * entries, so an id keeps its flag for the adapter's lifetime.
     */
    private val clickedStates = HashMap<String, ClickState>()

    /** A row's toggle flag, shared by clickedStates and the row's click listener. */
    private class ClickState(var isClicked: Boolean)

    inner class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView: View = itemView
        val icon: ImageView = itemView.findViewById(R.id.question_icon)
        val title: TextView = itemView.findViewById(R.id.question_title)
        val toggle: ImageView = itemView.findViewById(R.id.question_toggle)
        val container = itemView.findViewById<ConstraintLayout>(R.id.question_container)
    }

    override fun getItemCount(): Int {
        return questionsList.size
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val feedback = questionsList[position]
        // Toggle state is kept per question in the adapter, so it survives rebinds and starts at
        // true only for a question that has not been tapped yet.
        val clickState = clickedStates.getOrPut(feedback.id) { ClickState(true) }

        // There are two looks. While isClicked is true the row shows feedback.icon, the green
        // arrow and the clicked ripple; once it is false the row shows selectedIcon, the white
        // arrow and the plain ripple. The icon is set as a background, not as the image source.
        holder.icon.setBackgroundResource(if (clickState.isClicked) feedback.icon else feedback.selectedIcon)
        holder.title.text = feedback.title
        holder.toggle.setImageResource(if (clickState.isClicked) R.drawable.ic_arrow_green else R.drawable.ic_arrow_white)
        holder.container.background =
            ContextCompat.getDrawable(context, if (clickState.isClicked) R.drawable.ripple_service_card_clicked else R.drawable.ripple_service_card)

        holder.container.setOnClickListener {
            if (isFromDislike) {
                if (clickState.isClicked) {
                    // The listener gets the flag before it flips, so the first tap on a row
                    // reports true and the second reports false. adapterPosition is read at tap
                    // time and can differ from the position passed to this bind.
                    listener.onQuestionClicked(clickState.isClicked, holder.adapterPosition, feedback.id.toString())
                    holder.icon.setBackgroundResource(feedback.selectedIcon)
                    holder.toggle.setImageResource(R.drawable.ic_arrow_white)
                    holder.container.background =
                        ContextCompat.getDrawable(context!!, R.drawable.ripple_service_card)

                    clickState.isClicked = false
                } else {
                    listener.onQuestionClicked(clickState.isClicked, holder.adapterPosition, feedback.id.toString())
                    holder.icon.setBackgroundResource(feedback.icon)
                    holder.toggle.setImageResource(R.drawable.ic_arrow_green)
                    holder.container.background =
                        ContextCompat.getDrawable(context!!, R.drawable.ripple_service_card_clicked)

                    clickState.isClicked = true
                }
            } else {
                // The flag is not changed here, so every tap reports the same value. The second
                // look lasts only until the row is rebound, when it is drawn again from the stored
                // flag.
                listener.onQuestionSelected(holder.adapterPosition, feedback.id)
                listener.onQuestionClicked(clickState.isClicked, holder.adapterPosition, feedback.id.toString())
                holder.icon.setBackgroundResource(feedback.selectedIcon)
                holder.toggle.setImageResource(R.drawable.ic_arrow_white)
                holder.container.background =
                    ContextCompat.getDrawable(context!!, R.drawable.ripple_service_card)

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies layout params.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_fancy_feedback, parent, false)
        return QuestionViewHolder(itemView)
    }
}
