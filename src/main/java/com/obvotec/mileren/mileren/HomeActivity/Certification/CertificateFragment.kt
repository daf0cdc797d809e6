/*
 * Shows the certificate list in a vertical, divider-separated RecyclerView and closes the screen
 * when the done button is pressed. onViewCreated builds the adapter and observes the view model's
 * result with the view lifecycle, then calls refresh, so each emitted result passes through
 * updateCertificates into the adapter. The binding is assigned in onCreateView and read only
 * through getBinding, so every view access must come after inflation.
 */
package com.obvotec.mileren.mileren.HomeActivity.Certification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.certificate.CertificateViewModel
import app.ui.binding.FragmentCertificateBinding
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Certification.CertificationResult
import com.example.databinding.adapter.CertificateDataAdapter

class CertificateFragment : Fragment() {

    /**
     * Holds the inflated view binding; it stays null until onCreateView assigns it.
     */
    private var binding: FragmentCertificateBinding? = null

    private val viewModel: CertificateViewModel by viewModels()

    /**
     * Unwraps the binding with !!, so a call before onCreateView throws NullPointerException.
     */
    private fun getBinding(): FragmentCertificateBinding {
        return binding!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCertificateBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val certificateDataAdapter = CertificateDataAdapter()
        // The host activity is cast to MilerenActivity, so hosting this fragment in any other
        // activity throws ClassCastException here.
        certificateDataAdapter.addContext(activity as MilerenActivity)

        val observer = Observer<CertificationResult> {
            updateCertificates(certificateDataAdapter,this,it)
        }

        // Observing with viewLifecycleOwner stops delivery once the fragment's view is destroyed,
        // so the adapter is not updated for a dead view.
        viewModel.result.observe(viewLifecycleOwner,observer)

        val doneButton = getBinding().certsDoneBtn
        doneButton.setOnClickListener {
            onDoneClicked(this,it)
        }

        val recyclerView = getBinding().certsList
        val mLayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = certificateDataAdapter

        val dividerItemDecoration = DividerItemDecoration(
            requireContext(),
            DividerItemDecoration.VERTICAL
        )
        recyclerView.addItemDecoration(dividerItemDecoration)
        // The observer is registered before refresh is requested, so it is already in place when a
        // result arrives.
        viewModel.refresh()
    }

    private fun onDoneClicked(fragment: CertificateFragment,view:View) {
        // Uses the activity's back handling to leave the screen; if the fragment is detached,
        // activity is null and nothing happens.
        fragment.activity?.onBackPressed()
    }

    // Reads the certificates from the view model's current value rather than the observed one.
    private fun updateCertificates(
        certificateDataAdapter: CertificateDataAdapter,
        fragment: CertificateFragment,
        result: CertificationResult?
    ) {
        // If the current result or its certificate list is null, the !! throws
        // NullPointerException.
        certificateDataAdapter.setCertificates(
            fragment.viewModel.result.value?.certificates!!
        )
    }




}
