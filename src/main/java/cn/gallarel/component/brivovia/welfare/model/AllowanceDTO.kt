/*
 * Wraps one nullable voucher-conversion qualification object, marked @Keep so code shrinking keeps
 * the class and its field.
 */
package cn.gallarel.component.brivovia.welfare.model

import androidx.annotation.Keep
import cn.brivovia.gamemanager.allowance.GameVoucherConvertQualificationDTO

/**
 * 津贴DTO
 */
@Keep
class AllowanceDTO {
    var allowance: GameVoucherConvertQualificationDTO? = null
}
