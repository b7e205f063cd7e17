/*
 * Builds an spm event that starts with the passport spm a segment, adding each optional field only
 * when it carries a value, and returns the builder without sending it.
 */
package app.tracking

import track.metalog.SpmEventBuilder

object EventLogBuilder {
    fun buildEvent(
        spmB: String,
        spmC: String = "",
        spmD: String = "",
        code: String = "",
        msg: String = "",
        type: String = "",
        result: Boolean? = null,
        sceneId: String = "",
        buttonName: String = "",
        isVirtualPage: Boolean = false
    ): SpmEventBuilder {
        val builder: SpmEventBuilder = newPassportMetaLog()
        builder.addSpmB(spmB)
        // An empty string means the field is not set, so blank values are left off the event
        // instead of being sent empty.
        if (spmC.isNotEmpty()){
            builder.addSpmC(spmC)
        }
        if (spmD.isNotEmpty()){
            builder.addSpmD(spmD)
        }
        if (code.isNotEmpty()){
            builder.add(KEY_ERROR_CODE, code)
        }
        if (msg.isNotEmpty()){
            builder.add(KEY_ERROR_MSG, msg)
        }
        // The nullable flag covers three cases: null adds nothing, true adds "success" and false
        // adds "fail".
        if (result != null){
            builder.add(KEY_RESULT, if (result) "success" else "fail")
        }
        if (type.isNotEmpty()) {
            builder.add(KEY_TYPE,type)
        }
        if (sceneId.isNotEmpty()){
            builder.add(KEY_SCENCE_ID,sceneId)
        }
        if (buttonName.isNotEmpty()){
            builder.add(KEY_BUTTON_NAME,buttonName)
        }
        // Only true is forwarded, so the builder's own default holds when the flag is false.
        if (isVirtualPage){
            builder.isVirtualPage(true)
        }
        return builder
    }
}
