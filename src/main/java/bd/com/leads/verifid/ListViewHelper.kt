package bd.com.leads.verifid

import android.util.Log
import android.widget.ListView

object ListViewHelper {
    fun getListViewSize(myListView: ListView) {
        // A list with no adapter keeps its current height.
        val myListAdapter = myListView.adapter ?: return
        //measure every item in a loop for getting final size
        var totalHeight = 0
        for (i in 0 until myListAdapter.count) {
            // A null convertView makes the adapter build a fresh row each time.
            val listItem = myListAdapter.getView(i, null, myListView)

            // Zero specs are UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight

        }
        //set list view height to fit all items and dividers
        val params = myListView.layoutParams
        // For example, three 40 px rows with a 2 px divider give 120 + 2 × 2 = 124.
        params.height = totalHeight + myListView.dividerHeight * maxOf(myListAdapter.count - 1, 0)
        myListView.layoutParams = params
        // print total height of items on log
        Log.i("height of listItem:", totalHeight.toString())
    }
}
