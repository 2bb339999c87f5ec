/*
 * Inflates dialog_prompt as a plain dialog and binds no views or handlers.
 */
package app.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.selrezo.app.R

class PromptDialogFragment : DialogFragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Sets cancelability on the Dialog object itself; the safe call skips it when no dialog
        // exists.
        dialog?.setCancelable(true)
        return inflater.inflate(R.layout.dialog_prompt, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
