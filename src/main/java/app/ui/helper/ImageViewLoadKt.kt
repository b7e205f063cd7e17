/*
 * ImageView extensions that send loads to Diablobase's image loader. They pick plain loading for a
 * zero radius and rounded loading otherwise. loadImage3 only forwards to load.
 */
package app.ui.helper

import android.widget.ImageView
import com.r2.diablo.arch.component.imageloader.AbsImageLoader
import com.r2.diablo.arch.component.imageloader.ImageRequestOptions
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.image.ktx.imageloader

fun ImageView.load(
    url: String,
    round: Float = 0f,
    cornerType: AbsImageLoader.CornerType = AbsImageLoader.CornerType.ALL,
    highQuality : Boolean  = false,
) {
    // Only an exact 0f radius takes the plain path. Any other value is treated as dp and converted
    // to px, so 8f at density 3 becomes a 24px radius on the corners chosen by cornerType.
    if (round == 0f) {
        // With highQuality set, the load runs without animation.
        Diablobase.imageloader.loadImage(url, this, ImageRequestOptions().apply {
            noAnimation = highQuality
            cornerRadiusBottom = 0
        })
    } else Diablobase.imageloader.loadRoundImage(
        url,
        this,
        0,
        DisplayUtils.dpToPx(round),
        0f,
        cornerType,
    )
}

fun ImageView.load(url: String, errorDrawable: Int) {
    Diablobase.imageloader.loadImage(url, this, ImageRequestOptions())
}

/** load with the radius named as the list items name it (dp). */
fun ImageView.loadImage3(
    url: String,
    cornerRadiusDP: Float = 0f,
    cornerType: AbsImageLoader.CornerType = AbsImageLoader.CornerType.ALL,
) = load(url, cornerRadiusDP, cornerType)
