package vip;

import cn.brivovia.message.R;

/**
 * The badge of a member level. Levels 1 to 6 have one; any other level gets 0 (no image).
 */
public final class VipLevelIcons {

    private VipLevelIcons() {
    }

    public static int getVipIconResId(int level) {
        switch (level) {
            case 1:
                return R.drawable.ng_member_level_36_1;
            case 2:
                return R.drawable.ng_member_level_36_2;
            case 3:
                return R.drawable.ng_member_level_36_3;
            case 4:
                return R.drawable.ng_member_level_36_4;
            case 5:
                return R.drawable.ng_member_level_36_5;
            case 6:
                return R.drawable.ng_member_level_36_6;
            default:
                return 0;
        }
    }
}
