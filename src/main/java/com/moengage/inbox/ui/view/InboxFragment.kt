/*
 * Shows an inbox screen. In onCreate it finds an SDK instance from its arguments, creates or
 * reuses an InboxViewModel backed by that instance's repository, and starts loading messages.
 * onCreateView inflates the layout and sets up a list adapter, using a custom InboxAdapter when
 * the provider supplies one and the default adapter otherwise. Between onStart and onStop the
 * fragment observes the view model's LiveData and switches between the list and the empty view as
 * data arrives. onDestroyView drops the view references, while the view model lives on.
 */
package com.moengage.inbox.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.moengage.core.exceptions.SdkNotInitializedException
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.internal.InboxUiManager
import com.moengage.inbox.ui.internal.adapter.DefaultInboxAdapter
import com.moengage.inbox.ui.internal.viewmodels.InboxViewModel
import com.moengage.inbox.ui.internal.viewmodels.InboxViewModelFactory
import model.InboxData
import com.cynerix.app.R
import sdk.SdkInstance

/**
 * @suppress
 * This is used to render the view.
 */
open class InboxFragment : Fragment() {
    private lateinit var sdkInstance: SdkInstance

    private var adapter: InboxListAdapter? = null
    /**
     * Non-empty data makes the list visible and gives the adapter a copy of the messages. Empty
     * data hides the list and shows the empty view without updating the adapter. The view fields
     * can be null after onDestroyView, hence the safe calls.
     */
    private val messagesObserver = Observer<InboxData> { data ->
        try {
            if (!data.messages().isEmpty()) {
                Logger.print {
                    "$logTag onMessagesReceived(): messages count = ${data.messages().size}, " +
                            " will show the messages."
                }
                recyclerView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                adapter?.onReceiveMessages(data.messages().toList())
            } else {
                Logger.print { "$logTag onMessagesReceived(): List is empty, no messages to show." }

                recyclerView?.visibility = View.GONE
                emptyView?.visibility = View.VISIBLE
            }
        } catch (t: Throwable) {
            Logger.print(1, t) { "$logTag onMessagesReceived() : " }
        }
    }
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null

    private val logTag = "InboxUi_3.1.0_InboxFragment"

    private lateinit var viewModel: InboxViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.print { "$logTag onCreate() : " }
        // Both arguments default to an empty string when they are missing, as when the fragment is
        // created without newInstance.
        val filter: String = arguments?.getString("filter", "") ?: ""
        val instanceId = arguments?.getString("moe_app_id", "") ?: ""
        // A blank id selects the default instance. If the needed instance is missing, onCreate
        // throws SdkNotInitializedException and nothing is shown.
        sdkInstance = if (instanceId.isBlank()) {
            SdkInstanceManager.getDefaultInstance()
                ?: throw SdkNotInitializedException(
                    "Either pass instance Id or initialise default Instance"
                )
        } else {
            SdkInstanceManager.getInstance(instanceId)
                ?: throw SdkNotInitializedException("SDK not initialised with given App-id")
        }
        val inboxUiRepository =
            InboxUiManager.getInboxUiRepository(requireContext().applicationContext, sdkInstance)
        val factory = InboxViewModelFactory(inboxUiRepository)
        // ViewModelProvider returns the same view model when the fragment is recreated, but the
        // filter is set and a load is queued again on every onCreate.
        viewModel = ViewModelProvider(this, factory).get(InboxViewModel::class.java)
        viewModel.setFilterTag(filter)
        viewModel.loadInboxMessages()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.print { "$logTag onCreateView() : " }
        val view = inflater.inflate(R.layout.moe_fragment_inbox, container, false)
        // If the view lookups or the adapter setup throw, the error is logged and the inflated
        // view is still returned, possibly without an adapter.
        try {
            emptyView = view.findViewById(R.id.moeInboxEmpty)
            recyclerView = view.findViewById(R.id.moeInboxRecyclerView)
            val context = requireContext()
            val inboxAdapterProvider = InboxUiManager.getInboxAdapterProvider(sdkInstance)
            val inboxAdapter = inboxAdapterProvider.getInboxAdapter()
                ?: DefaultInboxAdapter(sdkInstance)
            adapter = InboxListAdapter(
                context = context,
                sdkInstance = sdkInstance,
                inboxAdapter = inboxAdapter
            )
            recyclerView?.adapter = adapter
        } catch (t: Throwable) {
            Logger.print(1, t) { "$logTag onCreateView(): " }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.print { "$logTag onDestroyView() : " }
        recyclerView = null
        emptyView = null
        adapter = null
    }

    override fun onStart() {
        super.onStart()
        try {
            Logger.print { "$logTag onStart() : " }
            // The fragment is the owner and observation starts in onStart, so LiveData delivers
            // its latest value again when the fragment restarts. This refills the list on
            // returning to the screen.
            viewModel.inboxMessages.observe(this, messagesObserver)
        } catch (t: Throwable) {
            Logger.print(1, t) { "$logTag onStart(): " }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            Logger.print { "$logTag onStop() : " }
            viewModel.inboxMessages.removeObserver(messagesObserver)
        } catch (t: Throwable) {
            Logger.print(1, t) { "$logTag onStop(): " }
        }
    }

    companion object {

        /**
         * These keys are the ones onCreate reads. An empty appId falls back to the default
         * instance.
         */
        fun newInstance(appId: String, filter: String): InboxFragment {
            val inboxFragment = InboxFragment()
            val bundle = Bundle()
            bundle.putString("filter", filter)
            bundle.putString("moe_app_id", appId)
            inboxFragment.arguments = bundle
            return inboxFragment
        }
    }
}
