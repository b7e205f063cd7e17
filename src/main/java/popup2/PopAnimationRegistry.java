/*
 * Static lookup table from animation key to pop animation instance, filled once when the class
 * loads with bottom, fade, top, left and right in-out animations.
 */
package popup2;

import androidx.annotation.NonNull;

import com.taobao.android.abilitykit.ability.pop.animation.IAKPopAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.impl.AKPopBottomInOutAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.impl.AKPopFadeInOutAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.impl.AKPopLeftInOutAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.impl.AKPopRightInOutAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.impl.AKPopTopInOutAnimation;

import java.util.HashMap;
import java.util.Map;

public class PopAnimationRegistry {

    /**
     * 存放的动效
     */
    @NonNull
    private static final Map<String, IAKPopAnimation> animations = new HashMap<>();

    static {
        // Each animation is stored under the key it reports itself, so a later put with the same
        // key would replace the earlier one; the map is written only in this block.
        IAKPopAnimation animation = new AKPopBottomInOutAnimation();
        animations.put(animation.animationKey(), animation);
        animation = new AKPopFadeInOutAnimation();
        animations.put(animation.animationKey(), animation);
        animation = new AKPopTopInOutAnimation();
        animations.put(animation.animationKey(), animation);
        animation = new AKPopLeftInOutAnimation();
        animations.put(animation.animationKey(), animation);
        animation = new AKPopRightInOutAnimation();
        animations.put(animation.animationKey(), animation);
    }

    /**
     * Returns null for a null key or for a key that no registered animation reports, such as an
     * unrecognised name from config, so callers must handle null.
     */
    public static IAKPopAnimation getAnimation(String animationKey) {
        if (animationKey == null) {
            return null;
        }
        return animations.get(animationKey);
    }
}
