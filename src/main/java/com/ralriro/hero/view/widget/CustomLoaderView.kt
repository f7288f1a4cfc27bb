package com.ralriro.hero.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ralriro.hero.R

/**
 * This shows the bound data view, a progress bar or an error layout with a retry button. bind must
 * be called before retry is tapped.
 */
class CustomLoaderView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), View.OnClickListener {
    private var listener: LoaderListener? = null
    private var dataView: View? = null
    private var errorLayout: View? = null
    private var progressBar: ProgressBar? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.custom_loader_layout, this, true)

        findViewById<View>(R.id.button_retry).setOnClickListener(this)
        progressBar = findViewById(android.R.id.progress)
        errorLayout = findViewById(R.id.layout_error)

    }

    fun bind(dataView: View, listener: LoaderListener) {
        bindWithErrorColor(dataView, listener, null)
    }

    /**
     * errorColor is a color resource id passed to ContextCompat.getColor. With null, the error
     * text keeps the layout's color.
     */
    fun bindWithErrorColor(dataView: View, listener: LoaderListener, errorColor: Int?) {
        this.listener = listener
        this.dataView = dataView

        errorColor?.let {
            val textView = findViewById<TextView>(R.id.network_error_message)
            textView.setTextColor(ContextCompat.getColor(context, it))
        }
    }

    /**
     * Sets whether view is in error state or not. It will be visible if error state active, else it will be hidden.
     *
     * @param errorState - indicates view to be in error state.
     */
    fun setErrorState(errorState: Boolean) {
        // The progress bar is always hidden, whether or not the error state is on.
        if (progressBar != null) {
            progressBar!!.visibility = View.GONE
        }

        if (dataView != null) {
            dataView!!.visibility = if (errorState) View.GONE else View.VISIBLE
        }

        if (errorLayout != null) {
            errorLayout!!.visibility = if (errorState) View.VISIBLE else View.GONE
        }
    }

    /**
     * Sets whether view is in loading state or not. It will be visible if loading state active, else it will be hidden.
     *
     * @param loadingState - indicates view to be in loading state.
     */
    fun setLoadingState(loadingState: Boolean) {
        // This leaves the error layout unchanged, so a visible error stays shown while loading.
        if (dataView != null) {
            dataView!!.visibility = if (loadingState) View.GONE else View.VISIBLE
        }

        if (progressBar != null) {
            progressBar!!.visibility = if (loadingState) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.button_retry) {
            // The error layout is hidden and dataView shown before onRetry runs, so the listener
            // can switch to loading state straight after.
            setErrorState(false)

            if (listener != null) {
                listener!!.onRetry()
            } else {
                // This is reached when retry is tapped before bind or bindWithErrorColor.
                throw RuntimeException("Needs to implement CustomLoaderListener")
            }
        }
    }

    interface LoaderListener {
        fun onRetry()
    }
}
