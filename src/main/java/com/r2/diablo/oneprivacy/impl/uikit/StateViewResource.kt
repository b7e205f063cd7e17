/*
 * Holds the drawable, layout and animation-path resources for the empty, error, network-error and
 * loading state views. The constructor is private, so instances come only from
 * StateViewResourceBuilder. The builder starts the empty and error layouts on the same error
 * template and leaves the other fields null. Each with-method overwrites one field and returns the
 * builder for chaining.
 */
package com.r2.diablo.oneprivacy.impl.uikit

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.r2.diablo.oneprivacy.uikit.R

class StateViewResource private constructor(
    val loadingLottiePath: String? = null,
    @DrawableRes val emptyRes: Int? = null,
    @DrawableRes val errorRes: Int? = null,
    @DrawableRes val networkErrorRes: Int? = null,
    @LayoutRes val emptyLayoutId: Int,
    @LayoutRes val errorLayoutId: Int,
    @LayoutRes val loadingLayoutId: Int? = null
) {

    class StateViewResourceBuilder {

        var loadingLottiePath: String? = null
        @DrawableRes
        var emptyRes: Int? = null
        @DrawableRes
        var errorRes: Int? = null
        @DrawableRes
        var networkErrorRes: Int? = null
        /**
         * The empty layout also defaults to the error template, so the empty and error states look
         * alike unless withEmptyLayoutId is called.
         */
        @LayoutRes
        var emptyLayoutId: Int = R.layout.privacy_layout_ag_template_state_error
        @LayoutRes
        var errorLayoutId: Int = R.layout.privacy_layout_ag_template_state_error
        @LayoutRes
        var loadingLayoutId: Int? = null

        fun withLoadingLottiePath(loadingLottiePath: String?) = apply {
            this.loadingLottiePath = loadingLottiePath
        }

        fun withNetworkErrorRes(@DrawableRes networkErrorRes: Int) = apply {
            this.networkErrorRes = networkErrorRes
        }

        fun withEmptyRes(@DrawableRes emptyRes: Int) = apply {
            this.emptyRes = emptyRes
        }

        fun withErrorRes(@DrawableRes errorRes: Int) = apply {
            this.errorRes = errorRes
        }

        fun withEmptyLayoutId(@LayoutRes emptyLayoutId: Int) = apply {
            this.emptyLayoutId = emptyLayoutId
        }

        fun withErrorLayoutId(@LayoutRes errorLayoutId: Int) = apply {
            this.errorLayoutId = errorLayoutId
        }

        fun withLoadingLayoutId(@LayoutRes loadingLayoutId: Int) = apply {
            this.loadingLayoutId = loadingLayoutId
        }

        /**
         * build copies the current field values, so later builder changes leave an already built
         * instance unchanged.
         */
        fun build() = StateViewResource(
            loadingLottiePath,
            emptyRes,
            errorRes,
            networkErrorRes,
            emptyLayoutId,
            errorLayoutId,
            loadingLayoutId
        )
    }
}
