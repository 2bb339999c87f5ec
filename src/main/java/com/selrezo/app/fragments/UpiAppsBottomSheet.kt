package com.selrezo.app.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import com.selrezo.app.adapters.ResolveInfoAdapter
import com.selrezo.app.models.UpiConfig

class UpiAppsBottomSheet : BottomSheetDialogFragment() {
    var upiConfig: UpiConfig? = null
    private lateinit var upiAppsRecyclerView: RecyclerView
    /**
     * Receives the chosen package name. When it is null the choice is dropped, but the sheet still
     * closes.
     */
    var onAppSelected: ((packageName: String) -> Unit)? = null
    /**
     * Created together with the fragment, so setupRecyclerView and populateUpiApps work on the
     * same instance.
     */
    private val upiAdapter = ResolveInfoAdapter()

    private fun populateUpiApps() {
        context?.packageManager.let { packageManager ->
            val limitedUpiApps = upiConfig?.filteredApps
            val upiIntent = Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"))
            context?.let {
                val resolveInfoList = it.packageManager.queryIntentActivities(upiIntent, 0)
                val filteredUpiList = resolveInfoList.filter {
                    val packageName = it.activityInfo.applicationInfo.packageName
                    // Packages listed in filteredApps are removed. A null config or a null list
                    // keeps every resolved app.
                    limitedUpiApps == null || !limitedUpiApps.contains(packageName)
                }.sortedWith { a, b ->
                    val appLabelA = a.loadLabel(packageManager).toString().lowercase()
                    val appLabelB = b.loadLabel(packageManager).toString().lowercase()
                    // Labels are lowercased so that case does not decide the order. Raw "Zeta"
                    // would sort before "alpha" because 'Z' is code 90 and 'a' is 97, but after
                    // lowercasing "alpha" comes first.
                    appLabelA.compareTo(appLabelB)
                }

                // Replaces the list rather than appending to it, so running this again does not
                // duplicate rows.
                upiAdapter.resolveInfos.clear()
                upiAdapter.resolveInfos.addAll(filteredUpiList)
                upiAdapter.notifyDataSetChanged()
            }
        }
    }


    companion object {
        fun newInstance(upiConfig: UpiConfig): UpiAppsBottomSheet {
            val bundle = Bundle()
            // This key must match the one onCreate reads.
            bundle.putParcelable("extra_upi_config", upiConfig)
            val instance = UpiAppsBottomSheet()
            instance.arguments = bundle
            return instance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // upiConfig stays null when the sheet is built without newInstance, and then no app is
        // filtered out.
        arguments?.let {
            @Suppress("DEPRECATION")
            upiConfig = it.getParcelable("extra_upi_config")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_upi_apps_bottom_sheet, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before the list is populated, so notifyDataSetChanged reaches
        // the RecyclerView.
        setupRecyclerView(view)
        populateUpiApps()
        view.findViewById<View>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
    }

    private fun setupRecyclerView(rootView: View) {
        upiAppsRecyclerView = rootView.findViewById(R.id.app_list_recycler_view)
        upiAppsRecyclerView.layoutManager = LinearLayoutManager(rootView.context)
        upiAppsRecyclerView.adapter = upiAdapter
        // The callback runs first, then the sheet dismisses itself.
        upiAdapter.setOnItemSelected {
            val selectedApp = it.activityInfo.applicationInfo.packageName;
            onAppSelected?.invoke(selectedApp);
            dismiss()
        }
    }

}
