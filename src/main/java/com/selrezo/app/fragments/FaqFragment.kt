/*
 * Shows a list of Faq entries in a RecyclerView and flips an entry's isOpen flag when it is
 * clicked. newInstance stores the list in the argument Bundle under "faqs". onViewCreated reads it
 * back into faqs and hands it to FaqAdapter4 with this fragment as the click listener, so
 * onItemClick changes the same objects the adapter binds.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selrezo.app.adapters.FaqAdapter4
import com.selrezo.app.models.planPageModels.Faq
import app.databinding.ScrollListBinding
import app.binding.views.ItemClickListener

class FaqFragment : Fragment(), ItemClickListener {
    lateinit var binding: ScrollListBinding
    /**
     * Set only in onViewCreated, and only when the "faqs" argument exists; onItemClick reads it.
     */
    lateinit var faqs: List<Faq>
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        binding.root.requestLayout()
    }

    companion object {
        fun newInstance(faqs: List<Faq>): FaqFragment {
            val fragment = FaqFragment()
            val data = Bundle()
            data.putParcelableArrayList("faqs", ArrayList(faqs))
            fragment.arguments = data
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args ->
            args.getParcelableArrayList<Faq>("faqs")?.let { faqs ->
                this.faqs = faqs
                val adapter = FaqAdapter4(this.faqs, this)
                binding.rv.adapter = adapter
            }
        }

    }

    override fun onItemViewClick(view: View, position: Int) {


    }

    override fun onItemClick(position: Int) {
        if (faqs[position] != null && binding.rv.adapter != null) {
            // Only this position is notified, so the adapter rebinds just that row with the
            // toggled flag.
            faqs[position].isOpen = !faqs[position].isOpen
            binding.rv.adapter?.notifyItemChanged(position)
        }
    }

}
