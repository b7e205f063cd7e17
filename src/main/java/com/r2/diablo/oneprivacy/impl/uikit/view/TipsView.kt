package com.r2.diablo.oneprivacy.impl.uikit.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.kennyc.view.MultiStateView
import com.r2.diablo.oneprivacy.impl.uikit.UikitConfigHolder
import com.r2.diablo.oneprivacy.uikit.R

class TipsView : LinearLayout, ITipsView {
    private var mIvIcon: ImageView? = null
    private var mTvTitle: TextView? = null
    private var mTvSubTitle: TextView? = null
    private var mBtnRetry: TextView? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    fun <V : View?> `$`(id: Int): V {
        @Suppress("UNCHECKED_CAST")
        return findViewById<View>(id) as V
    }

    fun getMBtnRetry(): TextView? {
        return mBtnRetry
    }

    fun getMIvIcon(): ImageView? {
        return mIvIcon
    }

    fun getMTvSubTitle(): TextView? {
        return mTvSubTitle
    }

    fun getMTvTitle(): TextView? {
        return mTvTitle
    }

    override fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            return networkCapabilities != null && networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET
            )
        } else {
            val info = connectivityManager.activeNetworkInfo
            return info != null && info.isConnected()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mIvIcon = `$`<ImageView?>(R.id.iv_image)
        mTvTitle = `$`<TextView?>(R.id.tv_title)
        mTvSubTitle = `$`<TextView?>(R.id.tv_subtitle)
        mBtnRetry = `$`<TextView?>(R.id.btn_retry)
    }

    @SuppressLint("ResourceType")
    override fun setImage(@DrawableRes @RawRes resId: Int) {
        if (mIvIcon != null && resId > 0) {
            val ctx = mIvIcon!!.context
            val resources = ctx.resources
            mIvIcon!!.setImageDrawable(resources.getDrawable(resId))
        }
    }

    fun setMBtnRetry(mBtnRetry: TextView?) {
        this.mBtnRetry = mBtnRetry
    }

    fun setMIvIcon(mIvIcon: ImageView?) {
        this.mIvIcon = mIvIcon
    }

    fun setMTvSubTitle(mTvSubTitle: TextView?) {
        this.mTvSubTitle = mTvSubTitle
    }

    fun setMTvTitle(mTvTitle: TextView?) {
        this.mTvTitle = mTvTitle
    }

    @SuppressLint("ResourceType")
    override fun setRetryButton(@StringRes resId: Int, listener: OnClickListener?) {
        if (mBtnRetry != null) {
            if (resId > 0 && listener != null) {
                mBtnRetry!!.setText(resId)
                mBtnRetry!!.setOnClickListener(listener)
                mBtnRetry!!.visibility = VISIBLE
            } else {
                mBtnRetry!!.setOnClickListener(null)
                mBtnRetry!!.visibility = GONE
            }
        }
    }

    override fun setText(main: CharSequence?, sub: CharSequence?) {
        setText(main)
        if (mTvSubTitle != null) {
            mTvSubTitle!!.text = sub
            mTvSubTitle!!.visibility = if (TextUtils.isEmpty(sub)) GONE else VISIBLE
        }
    }

    override fun setText(main: CharSequence?) {
        if (mTvTitle != null) {
            mTvTitle!!.text = main
            mTvTitle!!.visibility = if (TextUtils.isEmpty(main)) GONE else VISIBLE
        }
    }

    @SuppressLint("ResourceType")
    override fun setText(@StringRes resId: Int) {
        if (mTvTitle != null) {
            if (resId > 0) {
                mTvTitle!!.setText(resId)
            }
            mTvTitle!!.visibility = if (resId > 0) VISIBLE else GONE
        }
    }

    @SuppressLint("ResourceType")
    override fun setText(@StringRes resId: Int, @StringRes subResId: Int) {
        setText(resId)
        if (mTvSubTitle != null) {
            if (subResId > 0) {
                mTvSubTitle!!.setText(subResId)
            }
            mTvSubTitle!!.visibility = if (subResId > 0) VISIBLE else GONE
        }
    }

    override fun setRetryButton(label: CharSequence?, listener: OnClickListener?) {
        if (mBtnRetry != null) {
            if ((label != null) && (listener != null)) {
                mBtnRetry!!.setText(label)
                mBtnRetry!!.setOnClickListener(listener)
                mBtnRetry!!.visibility = VISIBLE
            } else {
                mBtnRetry!!.setOnClickListener(null)
                mBtnRetry!!.visibility = GONE
            }
        }
    }

    override fun setTextColorRes(colorId: Int) {
        if (mTvTitle != null) {
            mTvTitle!!.setTextColor(ContextCompat.getColor(context, colorId))
        }
        if (mTvSubTitle != null) {
            mTvSubTitle!!.setTextColor(ContextCompat.getColor(context, colorId))
        }
    }

    override fun setTextColor(colorInt: Int) {
        if (mTvTitle != null) {
            mTvTitle!!.setTextColor(colorInt)
        }
        if (mTvSubTitle != null) {
            mTvSubTitle!!.setTextColor(colorInt)
        }
    }

    override fun setViewState(state: Int) {
        when (state) {
            MultiStateView.VIEW_STATE_ERROR -> {
                if (isNetworkAvailable()) {
                    setText(R.string.privacy_error_tips)
                    val content = UikitConfigHolder.getInstance().config.errorRes
                    if (content != null) {
                        setImage(content)
                    }
                } else {
                    setText(R.string.privacy_error_tips_no_network)
                    val content = UikitConfigHolder.getInstance().config.networkErrorRes
                    if (content != null) {
                        setImage(content)
                    }
                }
            }

            MultiStateView.VIEW_STATE_EMPTY -> {
                val content = UikitConfigHolder.getInstance().config.emptyRes
                if (content != null) {
                    setImage(content)
                }
            }
        }
    }
}
