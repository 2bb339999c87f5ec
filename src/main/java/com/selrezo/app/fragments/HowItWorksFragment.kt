/*
 * A fragment that lists how-it-works entries in a recycler. newInstance stores them as a
 * parcelable list under "faqs", and onViewCreated reads them back into a HowItWorksAdapter.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selrezo.app.adapters.HowItWorksAdapter
import com.selrezo.app.models.planPageModels.HowItWorksModel
import app.databinding.RecyclerSectionBinding
import java.util.ArrayList

class HowItWorksFragment : Fragment() {

    lateinit var binding: RecyclerSectionBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with the fragment's own layoutInflater and no parent.
        binding = RecyclerSectionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Ask for a fresh layout pass so the content height is measured again
        binding.root.requestLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadFaqs()
    }

    private fun loadFaqs() {
        // Without arguments, which newInstance leaves for a null list, the recycler gets no
        // adapter.
        val models: List<HowItWorksModel>? = arguments?.getParcelableArrayList("faqs")
        models?.let {
            val adapter = HowItWorksAdapter(it)
            binding.recyclerView.adapter = adapter
        }
    }

    companion object {
        fun newInstance(howItWorksModelList: List<HowItWorksModel>?): HowItWorksFragment {
            val fragment = HowItWorksFragment()
            howItWorksModelList?.let {
                val args = Bundle()
                // Copied into an ArrayList because putParcelableArrayList takes that type.
                val arrayList: ArrayList<HowItWorksModel> = ArrayList(it)
                args.putParcelableArrayList("faqs", arrayList)
                fragment.arguments = args
            }
            return fragment
        }

    }
}
