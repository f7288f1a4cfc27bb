/*
 * A full-width row with a 12dp bottom margin that shows one event student's name and a single
 * check button. bind chooses which label the button shows from the parsed status and stores the
 * listener. A click picks check-out or check-in from that label's visibility and reports the
 * student's name and external id.
 */
package com.ralriro.hero.view.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.ralriro.hero.R
import com.ralriro.hero.binding.EventStudentBinding
import com.ralriro.hero.model.EventStudent
import com.ralriro.hero.model.StudentEventStatus

class EventStudentView (context: Context): LinearLayout(context) {

    private var eventStudent: EventStudent? = null
    private lateinit var binding: EventStudentBinding
    private var listener: StudentEventActionListener? = null

    init{
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = HORIZONTAL
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        binding =  EventStudentBinding.inflate(layoutInflater, this)

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.twelve_dp)
        setLayoutParams(layoutParams)
    }

    fun bind(eventStudent: EventStudent, listener: StudentEventActionListener?){
        this.eventStudent = eventStudent
        val status = StudentEventStatus.parseStatus(eventStudent.status)
        binding.studentName.text = eventStudent.fullName

        // Only AT_EVENT shows the check-out label; every other parsed status shows check-in.
        binding.checkInText.visibility = if (status == StudentEventStatus.AT_EVENT) View.GONE else View.VISIBLE
        binding.checkOutText.visibility = if (status == StudentEventStatus.AT_EVENT) View.VISIBLE else View.GONE

        this.listener = listener

        // Each bind replaces the click handler. The handler reads this.listener at click time, so
        // a later bind with a null listener makes clicks do nothing.
        binding.checkButton.setOnClickListener{

            if (binding.checkOutText.visibility == View.VISIBLE){
                this.listener?.onCheckOut(eventStudent.fullName, eventStudent.externalStudentId)

            } else{
                this.listener?.onCheckIn(eventStudent.fullName, eventStudent.externalStudentId)

            }

        }

    }

}
