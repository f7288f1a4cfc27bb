/*
 * Lists a student's recognitions: onCreate sets a header from the student name and stacks one
 * RecognitionCountView for each RecognitionCount from the intent, each one shorter than the one
 * before.
 */
package com.ralriro.hero.view.student_ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralriro.hero.R
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.binding.RecognitionsDetailBinding
import com.ralriro.hero.model.RecognitionCount
import com.ralriro.hero.view.widget.RecognitionCountView

class RecognitionsDetailActivity : BaseActivity() {

    private lateinit var mRecognitionsContent: LinearLayout
    private lateinit var binding: RecognitionsDetailBinding

    override fun getContentView(): View {
        binding = RecognitionsDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mRecognitionsContent = findViewById(R.id.recognition_content)
        val displayName = intent.getStringExtra(EXTRA_STUDENT_NAME)
        val recognitions = intent.getParcelableArrayListExtra<RecognitionCount>(EXTRA_RECOGNITIONS)
        findViewById<TextView>(R.id.header).text = getString(R.string.way_to_go, displayName)
        // The list extra is asserted non-null; an empty list leaves only the header.
        addRecognitionViews(recognitions!!)
    }

    private fun addRecognitionViews(recognitions: ArrayList<RecognitionCount>) {
        val height = resources.getDimensionPixelSize(R.dimen.recognition_initial_height)
        val scale = resources.getDimensionPixelSize(R.dimen.recognition_scale)
        var tempHeight = height
        for ((index, recognition) in recognitions.withIndex()) {
            // Height drops by scale before each view is added, so even the first gets height minus
            // scale; with height 100 and scale 10, three views get 90, 80 and 70 px.
            tempHeight -= scale
            // The second argument is true for every item but the last.
            mRecognitionsContent.addView(RecognitionCountView(this, tempHeight).bind(recognition, index < recognitions.size - 1))
        }
    }

    companion object {

        private const val EXTRA_STUDENT_NAME = "extra_student_name"
        private const val EXTRA_RECOGNITIONS = "extra_recognitions"

        /**
         * The list travels as a parcelable array list, so RecognitionCount has to be Parcelable.
         */
        fun newIntent(context: Context, studentName: String, recognitions: ArrayList<RecognitionCount>): Intent {
            return Intent(context, RecognitionsDetailActivity::class.java)
                .putExtra(EXTRA_STUDENT_NAME, studentName)
                .putParcelableArrayListExtra(EXTRA_RECOGNITIONS, recognitions)
        }

    }

}
