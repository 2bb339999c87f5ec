/*
 * Shows a page of call logs as rows with caller initials, a caller-type tag, a call-status icon
 * and buttons that report taps through CallLogListener. Rows and the item count are read from the
 * CallLogs object passed in, not from ListAdapter's own list. callLogCount and showLoadMore decide
 * which row, if any, shows the load-more button. setCallLogCount must leave a non-null value
 * before any row is bound, and taps are dropped while no listener is set.
 */
package com.selrezo.app.adapters

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.selrezo.app.R
import app.databinding.ListItemBinding
import com.selrezo.app.models.CallLog
import com.selrezo.app.models.CallLogs
import com.selrezo.app.utilities.CrashLogger

import java.util.Locale

import kotlin.text.Regex

class CallLogsAdapter(
    private val resources: Resources,
    private var callLogs: CallLogs,
) :
    ListAdapter<CallLog, CallLogsAdapter.CallLogViewHolder>(CallLogDiffCallback()) {

    private var listener: CallLogListener? = null
    /**
     * Starts as the size of the initial list, or null if that list is null, and can be changed by
     * setCallLogCount. The load-more row is the one at index callLogCount - 1, which need not be
     * the list's last row.
     */
    private var callLogCount: Int? = callLogs.callLogs?.size
    private var showLoadMore: Boolean = true

    interface CallLogListener {
        fun onCallLogItemClicked(
            referenceId: String?,
            didNumber: String?,
            callType: String?,
            timeToDisplay: String?,
            chatUrl: String?
        )

        fun onChatClicked(chatUrl: String)
        fun onCallClicked(phoneNumber: String)
        fun onLoadMoreClicked()
    }

    fun setListener(listener: CallLogListener) {
        this.listener = listener
    }

    fun setShowLoadMore(showLoadMore: Boolean) {
        this.showLoadMore = showLoadMore
    }

    /**
     * Both checks compare the items' toString() output, so two CallLogs count as the same item
     * only when their string forms are equal. ListAdapter uses this when a list is submitted to
     * it.
     */
    class CallLogDiffCallback : DiffUtil.ItemCallback<CallLog>() {
        override fun areItemsTheSame(oldItem: CallLog, newItem: CallLog): Boolean {
            return oldItem.toString() == newItem.toString()
        }

        override fun areContentsTheSame(oldItem: CallLog, newItem: CallLog): Boolean {
            return oldItem.toString() == newItem.toString()
        }
    }

    /**
     * A null inner list gives zero rows.
     */
    override fun getItemCount(): Int {
        return callLogs.callLogs?.size ?: 0
    }

    fun getCallLogs(): CallLogs {
        return callLogs
    }

    fun getResources(): Resources {
        return resources
    }

    override fun onBindViewHolder(holder: CallLogViewHolder, position: Int) {
        callLogs.callLogs?.get(position)?.let { holder.bind(it) }
        val callLog = callLogs.callLogs?.get(position)
        // Example: with callLogCount 20 and showLoadMore true, only the row at position 19 shows
        // actionButton, and every other row hides it, which also clears the button on reused
        // holders. The !! throws if callLogCount is null.
        if (holder.bindingAdapterPosition == callLogCount!! - 1 && showLoadMore) {
            CrashLogger.logDebug("CallLogs", "showing load more")
            holder.binding.actionButton.visibility = android.view.View.VISIBLE
        } else {
            CrashLogger.logDebug("CallLogs", "hiding load more")
            holder.binding.actionButton.visibility = android.view.View.GONE
        }
        // The callback's didNumber and callType arguments are filled from callerPhone and
        // callStatus. The listener is read at tap time, so one set after binding still gets the
        // tap.
        holder.binding.contentLayout.setOnClickListener { v ->
            listener?.onCallLogItemClicked(
                callLog?.referenceId,
                callLog?.callerPhone,
                callLog?.callStatus,
                callLog?.timeToDisplay,
                callLog?.chatUrl
            )
        }
        // The call and chat buttons fire only when the row's log has a non-null phone or chat URL;
        // otherwise the tap does nothing.
        holder.binding.imageTwo.setOnClickListener {
            if (position != RecyclerView.NO_POSITION) {
                callLog?.callerPhone?.let { callerPhone -> listener?.onCallClicked(callerPhone) }
            }
        }

        holder.binding.actionButton.setOnClickListener {
            listener?.onLoadMoreClicked()
        }

        holder.binding.imageFive.setOnClickListener {
            if (position != RecyclerView.NO_POSITION) {
                callLog?.chatUrl?.let { chatUrl -> listener?.onChatClicked(chatUrl) }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallLogViewHolder {
        val binding = ListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CallLogViewHolder(binding)
    }


    /**
     * Changes the index used for the load-more row. A null value makes the next onBindViewHolder
     * throw at its !! check.
     */
    fun setCallLogCount(id: Int?) {
        callLogCount = id
    }

    inner class CallLogViewHolder(val binding: ListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Fills one row from a CallLog. callerName must be non-null and hold at least one word.
         */
        fun bind(callLogItem: CallLog) {
            binding.labelFive.text = callLogItem.callerName
            val callerType = callLogItem.callerType
            val callStatus = callLogItem.callStatus
            // Split the name into words, dropping empty pieces left by extra spaces
            val words = callLogItem.callerName!!.split(" ").filter { it.isNotEmpty() }
            // Extract initials
            val pattern = Regex("^[a-zA-Z]+$")
            // Example: "anna maria" gives "AM", while "anna" or "anna m2" gives "a", because the
            // one-letter fallback keeps the original case.
            val initials = if (words.size > 1 &&
                pattern.matches(words[1])
            ) {
                // If the second word exists and is made of letters only, take the first letter of the first and second words
                (words[0][0].toString()).uppercase(Locale.ROOT) + (words[1][0].toString()).uppercase(
                    Locale.ROOT
                )
            } else {
                // If there's only one word or the second word is not letters only, use the first letter of the first word
                "" + (words[0][0])
            }

            binding.labelOne.text = callerType
            binding.labelTwo.text = initials

            // callerType sets the tag background and the initials colour, and a null or
            // unrecognised type falls to the last branch. The call-status branch below always
            // replaces this background, so only the colour survives from this step.
            if (callerType.equals("OWNER", ignoreCase = true)) {
                binding.labelOne.setBackgroundResource(R.drawable.tag_back1)
                binding.labelTwo.setTextColor(resources.getColor(R.color.colorCloseCrcl))

            } else if (callerType.equals("TENANT", ignoreCase = true)) {
                binding.labelOne.setBackgroundResource(R.drawable.tag_back2)
                binding.labelTwo.setTextColor(
                    ResourcesCompat.getColor(
                        resources, R.color.colorMlin,
                        null
                    )
                )
            } else if (callerType.equals("BUYER", ignoreCase = true)) {
                binding.labelOne.setBackgroundResource(R.drawable.tag_back3)
                binding.labelTwo.setTextColor(
                    ResourcesCompat.getColor(
                        resources, R.color.colorLbl,
                        null
                    )
                )
            } else {
                binding.labelOne.setBackgroundResource(R.drawable.tag_back4)
                binding.labelTwo.setTextColor(
                    ResourcesCompat.getColor(
                        resources, R.color.colorLbl2,
                        null
                    )
                )
            }

            binding.labelFour.text = callLogItem.timeToDisplay
            binding.labelThree.text = callLogItem.callDescription

            // callStatus picks the direction icon and the final tag background. Any status other
            // than MISSED or OUTGOING, including null, shows the incoming icon.
            if (callStatus.equals("MISSED", ignoreCase = true)) {
                binding.imageSix.setImageResource(R.drawable.ic_missed)
                binding.labelOne.setBackgroundResource(R.drawable.tag_back1)
            } else if (callStatus.equals("OUTGOING", ignoreCase = true)) {
                binding.imageSix.setImageResource(R.drawable.ic_outgoing)
                binding.labelOne.setBackgroundResource(R.drawable.tag_back2)
            } else {
                binding.imageSix.setImageResource(R.drawable.ic_incoming)
                binding.labelOne.setBackgroundResource(R.drawable.tag_back4)
            }
        }
    }
}
