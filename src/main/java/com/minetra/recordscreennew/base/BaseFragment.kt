package com.minetra.recordscreennew.base

import android.support.v4.app.Fragment
import android.view.View

/**
 * Base of the app's fragments. Support library 28 has no Fragment.requireView(), which the
 * fragments call once their view exists.
 */
open class BaseFragment : Fragment() {

    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    }
}
