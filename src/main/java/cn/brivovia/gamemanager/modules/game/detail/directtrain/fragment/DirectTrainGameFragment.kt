/*
 * Shows a title and a horizontally scrolling two-row grid of game cards, and opens the game detail
 * page for whichever card is tapped. onCreate passes the "type" argument to the view model as
 * sceneType. onInitView then binds the close button and title, sets up the grid, and finally
 * observes the view model's recommendGame and requests it. Each update replaces the adapter's
 * items and the title text, and both a card tap and the close button call the view model's
 * dismiss().
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory
import cn.brivovia.gamemanager.business.common.adapter.viewpager.LeftAlignmentSnapHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.model.game.AlgorithmGame
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.gamemanager.modules.game.detail.directtrain.viewholder.DirectTrainGameDownloadVH
import cn.brivovia.gamemanager.modules.game.detail.directtrain.viewmodel.DirectTrainGameVM
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView

import com.r2.diablo.arch.component.navigation.Navigation

import observable.DataList
import ui.list.callback.TypedItemClickListener

/**
 * 游戏卡片，游戏下载
 */
class DirectTrainGameFragment : BaseBizRootViewFragment() {
    private lateinit var tvTitle: AppCompatTextView
    private lateinit var ivClose: AppCompatImageView
    private lateinit var recyclerView: HorizontalRecyclerView
    /**
     * Built on first use, which is when initGameView assigns it to the grid, so requireContext()
     * needs the fragment attached by then; it starts empty and only gets items from the
     * recommendGame observer.
     */
    private val mGamesAdapter: RecyclerViewAdapter<AlgorithmGame> by lazy {
        val itemClickListener: TypedItemClickListener<AlgorithmGame> = object : TypedItemClickListener<AlgorithmGame> {
            override fun onTypedItemClick(
                view: View,
                dataList: DataList<Any>,
                position: Int,
                game: AlgorithmGame
            ) {
                jumpToGameDetail(game)
                mDirectTrainGameVM.dismiss()
            }
        }
        val factory: MultiTypeHolderFactory<AlgorithmGame> = MultiTypeHolderFactory()
        factory.withTypeAndListener(
            0,
            DirectTrainGameDownloadVH.getLayoutId(),
            DirectTrainGameDownloadVH::class.java,
            itemClickListener
        )
        // Reads recommendGame at the moment a holder is created; items only arrive through the
        // observer after a recommendGame update, so the value is normally set here, and if it is
        // null the holder gets no parent id.
        factory.withCreatedListener { viewType, holder ->
            if (holder is DirectTrainGameDownloadVH) {
                val recommendGame = mDirectTrainGameVM.recommendGame.value
                recommendGame?.apply {
                    holder.setParentGameId(recommendGame.recommentGameId)
                }
            }
        }
        RecyclerViewAdapter(requireContext(), mutableListOf<AlgorithmGame>(), factory)
    }

    private val mLayoutManager: GridLayoutManager by lazy {
        // Two spans in a horizontal grid mean two rows: position p sits in row p % 2 and column p
        // / 2, so cards fill each column top to bottom.
        GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
    }

    private val mDirectTrainGameVM: DirectTrainGameVM by lazy {
        ViewModelProvider(this).get(DirectTrainGameVM::class.java)
    }

    private fun initData() {
        mDirectTrainGameVM.recommendGame.observe(viewLifecycleOwner, Observer { data ->
            //初始化游戏数据
            mGamesAdapter.setAll(data.gameInfos)
            tvTitle.setText(getString(R.string.game_direct_train_game_title, data.recommendGameName))
        })
        mDirectTrainGameVM.getData()
    }


    private fun initGameView() {
        recyclerView = findViewById(R.id.recyclerView) as HorizontalRecyclerView
        recyclerView.layoutManager = mLayoutManager
        val alignmentSnapHelper = LeftAlignmentSnapHelper()
        alignmentSnapHelper.attachToRecyclerView(recyclerView)

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            /**
             * 是否处于最后一行
             */
            private fun isLastRawInner(pos: Int): Boolean {
                val totalCount: Int = mGamesAdapter.itemCount
                val spanSize: Int = mLayoutManager.spanCount
                // Counts columns by ceiling division: 5 items over 2 spans leave 5 % 2 = 1 over,
                // so 5 / 2 = 2 becomes 3 columns.
                val laseRawItemCount = totalCount % spanSize
                var maxRowCount = totalCount / spanSize
                if (laseRawItemCount != 0) {
                    maxRowCount += 1
                }
                // In this horizontal grid pos / spanSize is the column of pos; with 5 items, pos 4
                // is in column 2 and matches the last of 3, while pos 3 is in column 1 and does
                // not.
                val currentRow = pos / spanSize
                return currentRow + 1 == maxRowCount
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val pos = parent.getChildAdapterPosition(view)
                if (isLastRawInner(pos)) {
                    // Only cards in the last column get right spacing, which leaves a gap after
                    // the final column at the end of the scroll; all other offsets stay zero.
                    outRect.right = DirectTrainGameDownloadVH.getItemSpacing();
                }
            }
        })

        recyclerView.adapter = mGamesAdapter
    }


    /**
     * 进入游戏详情页
     */
    private fun jumpToGameDetail(game: Game) {
        val bundle = Bundle()
        // gameId and the whole game are always put, while the ad keys are added only when the game
        // has adm.
        bundle.putInt("gameId", game.gameId)
        //设置广告素材id和广告位id
        game.adm?.let { adm ->
            bundle.putInt("ad_position", adm.adpId)
            bundle.putInt("ad_material", game.adm.admId)
        }
        bundle.putParcelable("game", game)
        Navigation.jumpTo(PageRouterMapping.GAME_DETAIL, bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays 0 when there are no arguments or no "type" key.
        var type: Int = 0
        bundleArguments?.apply {
             type = getInt("type", 0)
        }

        // Set in onCreate, before onInitView calls initData, so sceneType is already in place when
        // getData() runs.
        mDirectTrainGameVM.sceneType = type
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_direct_train_game, container, false)
    }

    override fun onInitView() {
        ivClose = findViewById(R.id.ivClose) as AppCompatImageView
        tvTitle = findViewById(R.id.tvTitle) as AppCompatTextView
        ivClose.setOnClickListener { v ->
            mDirectTrainGameVM.dismiss()
        }
        initGameView()
        // Runs last because its observer writes to tvTitle and the adapter, which must already be
        // bound and attached.
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
