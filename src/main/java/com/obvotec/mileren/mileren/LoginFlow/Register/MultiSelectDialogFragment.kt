/*
 * Hosts a checkbox list for choosing several of the string values passed under the "VALUES"
 * argument. The `adaptor` property must be assigned from outside before the view is created,
 * because `onViewCreated` attaches it. The list only gets its adapter and layout manager when the
 * values are present.
 */
package com.obvotec.mileren.mileren.LoginFlow.Register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.profile.fields.CheckboxListAdapter

import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds

class MultiSelectDialogFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    lateinit var adaptor: CheckboxListAdapter
    private var values: Array<String>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Stays null when the arguments lack "VALUES", which leaves the list empty.
            values = arguments?.getStringArray("VALUES")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.fragment_multi_select_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up after inflation, so the view id must exist in the inflated layout.
        recyclerView = view.findViewById<View>(ViewIds.values_list) as RecyclerView

        if (values != null) {
            recyclerView!!.adapter = adaptor
            val manager = LinearLayoutManager(context)
            recyclerView!!.layoutManager = manager
        }
    }
}
