package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.channel.ChannelReader
import app.channel.ZipCommentChannelReader
import cn.brivovia.library.stat.BizLogBuilder2
import com.norrirel.quanora.core.task.Task

/**
 * Reports how reading the install channel from the package went: each step, and the fallback to
 * the default channel.
 */
class ChannelReadListenerTask : Task() {

    override fun execute() {
        ChannelReader.setReadListener(object : ChannelReader.ChannelReadListener {
            override fun onReadChannelProgress(readInfo: ZipCommentChannelReader.ChannelReadState) {
                report("progress", readInfo)
            }

            override fun onDefaultChannelRead(readInfo: ZipCommentChannelReader.ChannelReadState) {
                report("default", readInfo)
            }
        })
    }

    private fun report(type: String, readInfo: ZipCommentChannelReader.ChannelReadState) {
        BizLogBuilder2.makeTech("channel_read")
            .setArgs("k1", type)
            .setArgs("k2", readInfo.state)
            .setArgs("k3", readInfo.channel)
            .setArgs("k4", readInfo.commentFlag)
            .commit()
    }
}
