/*
 * Binds a GameInfoDTO into a resource-position item that shows a game icon, a title and a
 * description. The constructor looks up the three views, so every later call can use them.
 * onBindData skips data equal to the last bound object. When gameInfo is null it shows a
 * placeholder and clears the name. Otherwise it loads the icon, builds the title from name and
 * promotion, and then shows or hides the description.
 */
package cn.gallarel.component.brivovia.gameinfo

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.reward.ScoreVoucherListener
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.gameinfo.model.GameInfoDTO
import cn.gallarel.component.brivovia.gameinfo.model.GameSimpleDTO
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.dpFloatToPx
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.floatToPxInContext
import cn.brivovia.gamemanager.business.common.util.intToPxInContext
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

/**
 * 资源位组件 —— 游戏信息：游戏图标、游戏名、描述
 */
@SuppressLint("UseCompatLoadingForDrawables")
class GameInfoComponent(
    itemView: View,
) : AbsResComponentItemViewHolder<GameInfoDTO>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.layout_comp_game_info
        fun getLayoutId() = LAYOUT_ID
    }
    /**
     * Compared with == in onBindData, so rebinding an object equal to the previous one leaves the
     * views untouched.
     */
    private var mLastGameInfoDTO: GameInfoDTO? = null
    var listener: ScoreVoucherListener? = null

    /**
     * Assigned only in onBindData, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGameInfoDTO: GameInfoDTO

    // 首部组件 - 游戏信息
    private lateinit var ivGameIcon: ImageView
    private lateinit var tvGameName: TextView
    private lateinit var tvDesc: TextView

    private val mEventDrawableSpan by lazy(LazyThreadSafetyMode.NONE) {
        object : DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
            override fun getDrawable(): Drawable {
                return context.resources.getDrawable(R.drawable.ic_icon_gamezone_event_s).run {
                    setBounds(0, 2F.dpFloatToPx(), dpIntToPx(12), 14F.dpFloatToPx())
                    wrapperDrawable(this)
                }
            }
        }
    }
    /**
     * Must run at construction because the lateinit views are used by every bind.
     */
    init {
        initView(itemView)
    }
    /**
     * Adds the promotion after the name, in brackets. For example, name "Foo" and promotion " Beta
     * " give "Foo(Beta)". A trimmed promotion that already starts with "(" or "（" is appended
     * unchanged, so "（Beta）" gives "Foo（Beta）".
     */
    private fun getGameTitle(gameSimpleDTO: GameSimpleDTO): String {
        val isGamePromotionEmpty = gameSimpleDTO.promotion.isEmpty()
        val title = if (isGamePromotionEmpty) {
            gameSimpleDTO.name
        } else {
            gameSimpleDTO.name + gameSimpleDTO.promotion.trim().let { promotion ->
                if (promotion.startsWith("(") || promotion.startsWith("（")) {
                    promotion
                } else {
                    "($promotion)"
                }
            }
        }
        return title.toString()
    }

    private fun initView(itemView: View) {
        ivGameIcon = itemView.findViewById(R.id.ivGameIcon)
        tvGameName = itemView.findViewById(R.id.tvGameName)
        tvDesc = itemView.findViewById(R.id.tvDesc)

    }

    /**
     * Hides the view only when the description is present and empty. A null DTO, gameInfo or
     * gameDesc leaves it visible with null text.
     */
    private fun updateGameDesc(tvDesc: TextView, gameInfoDTO: GameInfoDTO?) {
        if (gameInfoDTO?.gameInfo?.gameDesc?.isEmpty() == true) {
            tvDesc.setGone()
            return
        }
        tvDesc.setVisible()
        tvDesc.text = gameInfoDTO?.gameInfo?.gameDesc
    }

    /**
     * 设置游戏基本信息：游戏名 游戏icon
     */
    private fun updateGameInfo(gameSimpleDTO: GameSimpleDTO) {
        // Uses the same placeholder resource for loading and for errors, and rounds the icon's
        // corners by 16dp converted for this context.
        ImageUtils.loadImageIntoViewWithOptions(
            ivGameIcon,
            gameSimpleDTO.iconUrl,
            ImageUtils.getDefaultOptions().setCornerRadius(16F.floatToPxInContext(context))
                .setPlaceholderResId(R.drawable.bg_game_icon_place_holder)
                .setErrorResId(R.drawable.bg_game_icon_place_holder)
                .setFirstFrameOnly(false)
        )
        tvGameName.text = getGameTitle(gameSimpleDTO)
    }

    /**
     * Rasterizes the drawable into a fresh 16dp square ARGB_8888 bitmap. The drawable draws at the
     * bounds it already has, so anything outside the square is cut off. The returned
     * BitmapDrawable is bounded to that square.
     */
    private fun wrapperDrawable(srcDrawable: Drawable): Drawable {
        val imageSize = 16.intToPxInContext(context)
        val bitmap = Bitmap.createBitmap(
            imageSize, imageSize, Bitmap.Config.ARGB_8888
        )
        srcDrawable.draw(Canvas(bitmap))
        return BitmapDrawable(context.resources, bitmap).apply {
            setBounds(
                0, 0, imageSize, imageSize
            )
        }

    }

    override fun onBindData(info: ComponentInfo, data: GameInfoDTO) {
        // Avoids reloading the image and resetting text when the same data is bound again.
        if (mLastGameInfoDTO == data) {
            return
        }
        mGameInfoDTO = data
        mLastGameInfoDTO = data

        // Without gameInfo, the item shows the placeholder icon and an empty name. updateGameDesc
        // still runs and leaves the description visible with null text.
        if (mGameInfoDTO.gameInfo == null) {
            ivGameIcon.setImageResource(R.drawable.bg_game_icon_place_holder)
            tvGameName.text = ""
            updateGameDesc(tvDesc, data)
            return
        }
        mGameInfoDTO.gameInfo?.let { gameInfo ->
            updateGameInfo(gameInfo)
            updateGameDesc(tvDesc, data)
        }
    }

}
