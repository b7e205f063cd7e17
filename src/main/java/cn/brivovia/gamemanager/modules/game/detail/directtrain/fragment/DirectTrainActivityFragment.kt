/*
 * Shows one activity card inside the direct train overlay. onCreate reads the scene type from its
 * arguments and hands it to a DirectTrainActivityVM shared with the parent fragment. onInitView
 * binds the views, then starts observing the activity detail and requests data. Each emitted
 * detail rebinds the click navigation, banner, name and a day and hour countdown. The close button
 * asks the view model to dismiss.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.gamemanager.modules.game.detail.directtrain.viewmodel.DirectTrainActivityVM
import cn.brivovia.library.imageload.ImageLoadView
import com.r2.diablo.arch.component.navigation.Navigation
import cn.brivovia.bizlog.GameStats

class DirectTrainActivityFragment : BaseBizRootViewFragment() {

    /**
     * Milliseconds per hour, 3,600,000; a day, 86,400,000, still fits in Int.
     */
    private val TIME_OF_HOUR = 60 * 60 * 1000

    private val TIME_OF_DAY = 24 * TIME_OF_HOUR

    private lateinit var ltItem: ConstraintLayout

    private lateinit var tvTitle: AppCompatTextView

    private lateinit var ivClose: AppCompatImageView

    private lateinit var ivActivityIcon: ImageLoadView

    private lateinit var tvActivityTitle: AppCompatTextView

    private lateinit var tvCountTime: AppCompatTextView

    private val mDirectTrainActivityVM: DirectTrainActivityVM by lazy {
        // Scoped to the parent fragment so it shares one instance with it; requireParentFragment
        // throws if there is none. Lazy delays this until first use in onCreate.
        ViewModelProvider(requireParentFragment()).get(DirectTrainActivityVM::class.java)
    }

    private fun initData(){
        // viewLifecycleOwner needs a created view, which holds because onInitView calls this
        // method.
        mDirectTrainActivityVM.gameActivityDetail.observe(viewLifecycleOwner){ data ->

            ltItem.setOnClickListener {
                Navigation.jumpTo(data.detailUrl, null)
            }

            tvTitle.setText(R.string.game_direct_train_activity_title)
            ivActivityIcon.loadImage(data.bannerImg)
            tvActivityTitle.text = data.name

            val now = System.currentTimeMillis()
            // Counts down to the start before the activity begins, to the end while it runs, and
            // gives -1 once it is over. For example, 1 day 5 h 30 min left is 106,200,000 ms,
            // giving day 1 and hour 5; the minutes are dropped.
            val time: Long = if (now < data.beginTime) {
                data.beginTime - now
            } else if (data.beginTime <= now && data.endTime > now) {
                data.endTime - now
            } else {
                -1
            }
            val day: Long = time / TIME_OF_DAY
            val hour: Long = time % TIME_OF_DAY / TIME_OF_HOUR
            // For -1 the day and hour values are unused and the finished text is shown instead.
            if (time < 0){
                tvCountTime.setText(R.string.game_direct_train_activity_finish)
            }else{
                tvCountTime.text = getString(R.string.game_direct_train_activity_count_down, day.toString(), hour.toString())
            }

            GameStats.trackActivityDetailView(ltItem, data);
        }

        // Requested after the observer is attached, so the loaded detail reaches it.
        mDirectTrainActivityVM.getData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or key fall back to 0; DirectTrainView puts its sceneType here.
        val sceneType = bundleArguments?.getInt("type", 0) ?: 0
        mDirectTrainActivityVM.sceneType = sceneType
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_direct_train_activity, container, false)
    }

    /**
     * The lateinit views must be set before initData's observer touches them, which this order
     * ensures.
     */
    override fun onInitView() {
        ltItem = findViewById(R.id.ltItem)
        tvTitle = findViewById(R.id.tvTitle)
        ivClose = findViewById(R.id.ivClose)
        ivActivityIcon = findViewById(R.id.ivActivityIcon)
        tvActivityTitle = findViewById(R.id.tvActivityTitle)
        tvCountTime = findViewById(R.id.tvCountTime)

        ivClose.setOnClickListener {
            mDirectTrainActivityVM.dismiss()
        }

        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
