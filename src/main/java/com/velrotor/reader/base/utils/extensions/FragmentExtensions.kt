/*
 * Gives the recycler view a grid with spanCount spans, built in the fragment's context.
 * requireContext throws if the fragment is not attached.
 */
package com.velrotor.reader.base.utils.extensions

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun Fragment.setupGridLayout(recyclerView: RecyclerView, spanCount: Int) {
    recyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount)
}
