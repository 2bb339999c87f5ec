/*
 * Shows a horizontal list of properties and forwards clicks to the hosting context. onAttach
 * requires that context to implement the listener interface. View setup then reads the property
 * list from the host, builds the adapter around it, and routes item clicks and the view-all click
 * back to the host.
 */
package com.selrezo.app.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import com.selrezo.app.adapters.PropertyListAdapter
import com.selrezo.app.models.PropertyItem

class MyListedPropertiesFragment : Fragment() {
    companion object

    private lateinit var propertiesRecycler: RecyclerView
    private lateinit var viewAll: View

    /**
     * Assigned in onAttach, which runs before onViewCreated, so bindViews and the click handlers
     * can read it.
     */
    private lateinit var listener: MyListedPropertiesListener
    private lateinit var propertiesAdapter: PropertyListAdapter

    interface MyListedPropertiesListener {
        fun onViewAllClicked()
        fun onPropertyClicked(property: PropertyItem, view: View?)
        val properties: MutableList<PropertyItem>
    }

    private fun bindViews(view: View) {
        viewAll = view.findViewById(R.id.viewAll)
        propertiesRecycler = view.findViewById(R.id.properties)

        propertiesRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        propertiesAdapter = PropertyListAdapter(listener.properties)
        propertiesRecycler.adapter = propertiesAdapter
    }

    private fun setupList() {
        // The clicked view is passed on as null, so the host receives only the item.
        propertiesAdapter.setOnClick { item, _ -> listener.onPropertyClicked(item, null) }
        viewAll.setOnClickListener(this::onViewAllClicked)
    }

    private fun onViewAllClicked(view: View) {
        listener.onViewAllClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the interface fails here, at attach time, rather than
        // later at the first access of the uninitialized listener.
        if (context is MyListedPropertiesListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener");
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_listed_properties, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews has to run first because setupList uses the adapter and the view-all view that
        // it assigns.
        bindViews(view)
        setupList()
    }
}
