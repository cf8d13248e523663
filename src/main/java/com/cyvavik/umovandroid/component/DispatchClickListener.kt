/*
 * Routes a view click to one of seven actions chosen by taskType, casting target to match. 0
 * clears focus from a TTLabel and 3 empties owner.b when present. 2 toggles a row's user in a
 * selection list, and the rest call a method on target.
 */
package com.cyvavik.umovandroid.component

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import gf.w_2
import adapter.a1_2
import me.a_2
import nf.s_2
import nf.u_2
import oe.k3_2
import oe.n0_2

class DispatchClickListener(val taskType: Int, val target: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (taskType) {
            0 -> TTLabel.clearFocusFromLabel(target as TTLabel, v)
            1 -> {
                val source = target as w_2?
                source!!.i?.g(source.a.C, 1, a_2.Super)
            }
            2 -> {
                val adapter = target as a1_2.a_2?
                val activitySearch = adapter!!.`this$0`
                val position = adapter.bindingAdapterPosition
                // NO_POSITION means the holder has no bound row, so the click is ignored.
                // Otherwise e(item).b() is added to c when d(item) is false, and removed from c
                // when it is true.
                if (position != RecyclerView.NO_POSITION) {
                    val idList = activitySearch.a
                    val selectedList = activitySearch.c
                    val item = idList[position]

                    val isSelected = activitySearch.d(item)
                    val userModel = activitySearch.e(item)
                    jf.a_2.b("++ isSelected : %s, userName : %s", isSelected, userModel.c())

                    if (!isSelected) {
                        selectedList.add(userModel.b())
                    } else {
                        selectedList.remove(userModel.b())
                    }
                }
            }
            3 -> {
                val owner = target as u_2?
                owner!!.b?.setText("")
            }

            4 -> (target as s_2).h(rf.c_2.a_2.DEFAULT)
            5 -> (target as n0_2).g()
            else -> (target as k3_2).g()
        }
    }
}
