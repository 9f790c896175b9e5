/*
 * Shows a sign-in link page inside the MitaRix pager. onCreateView inflates the layout and wraps
 * its root and link in a binding. onViewCreated adds a debounced click handler and sets the link's
 * first visibility, and onDestroy clears the binding.
 */
package app.ignore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.click2.DebouncedClickListener
import app.ui.handlers.ClickHandler
import com.bumptech.glide.e_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity
import evrivo.GsonBodyConverter

class MitaRixSignInFragment : Fragment() {
    var binding: GsonBodyConverter? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_things_to_fix_sign_in, container, false)
        val id: Int = R.id.things_to_fix_sign_in_link
        val signInLinkView = e_2.c(id, view) as TextView?
        if (signInLinkView == null) {
            // A missing link view fails fast with its resource name.
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        }
        // binding.primary is the root returned as this fragment's view, and binding.secondary is
        // the link that both this class and MitaRixCallback read.
        binding = GsonBodyConverter(12, view as FrameLayout, signInLinkView)
        return binding!!.primary as FrameLayout
    }

    /**
     * Relies on the binding from onCreateView; a click goes through DebouncedClickListener to
     * ClickHandler with case 4.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding!!.secondary as TextView).setOnClickListener(DebouncedClickListener(ClickHandler(this, 4)))
        val signInLink: TextView = binding!!.secondary as TextView
        // The link shows only when the host is MitaRixActivity and this page's
        // "position_index" is in completedTabs. Missing arguments give null, and a missing key
        // gives -1. MitaRixCallback later toggles the same view.
        signInLink.visibility = if (activity is MitaRixActivity &&
            (activity as MitaRixActivity).completedTabs.contains(arguments?.getInt("position_index", -1))) {
            View.VISIBLE
            } else {
            View.GONE
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, MitaRixCallback's binding!! on this fragment would throw.
        binding = null
    }
}
