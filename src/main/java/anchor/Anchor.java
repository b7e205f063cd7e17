/*
 * Holds up to four integer anchor positions, where -1 means unset, plus a Bundle of extra
 * parameters. restore reads both from a Bundle and toBundle writes them back under the same keys.
 * copy moves each position up one slot, and rollTo hands the anchor to an AnchorController, which
 * drops it once the roll succeeds.
 */
package anchor;

import android.os.Bundle;

import app.util.BundleBuilder2;
import cn.brivovia.library.util.BundleUtils2;

public class Anchor {

    /**
     * Each key is the index prefix plus a digit, such as "pAnchor1". These keys never start with
     * the parameter prefix, so copyParams never mixes them into params.
     */
    public static final String KEY_ANCHOR_1 = AnchorConstants.KEY_INDEX_PREFIX + "1";
    public static final String KEY_ANCHOR_2 = AnchorConstants.KEY_INDEX_PREFIX + "2";
    public static final String KEY_ANCHOR_3 = AnchorConstants.KEY_INDEX_PREFIX + "3";
    public static final String KEY_ANCHOR_4 = AnchorConstants.KEY_INDEX_PREFIX + "4";

    private int anchor1 = -1;
    private int anchor2 = -1;
    private int anchor3 = -1;
    private int anchor4 = -1;

    private Bundle params = new Bundle();

    /**
     * Only the four positions are cleared; params keeps its entries.
     */
    public void reset() {
        anchor1 = -1;
        anchor2 = -1;
        anchor3 = -1;
        anchor4 = -1;
    }

    public Anchor restore(Bundle bundle) {
        if (bundle != null) {
            anchor1 = BundleUtils2.getInt(bundle, KEY_ANCHOR_1, -1);
            anchor2 = BundleUtils2.getInt(bundle, KEY_ANCHOR_2, -1);
            anchor3 = BundleUtils2.getInt(bundle, KEY_ANCHOR_3, -1);
            anchor4 = BundleUtils2.getInt(bundle, KEY_ANCHOR_4, -1);
        } else {
            anchor1 = -1;
            anchor2 = -1;
            anchor3 = -1;
            anchor4 = -1;
        }
        // Clearing first stops keys from an earlier restore from surviving. With a null bundle,
        // copyParams returns at once and params ends up empty.
        params.clear();
        AnchorBundleUtil.copyParams(params, bundle);
        return this;
    }

    public int getAnchor1() {
        return anchor1;
    }

    public boolean hasAnchor() {
        return anchor1 != -1;
    }

    /**
     * Example: positions (3, 7, 2, 5) give a copy of (7, 2, 5, -1). The copy shares this params
     * object, so changes made through either anchor show in both.
     */
    public Anchor copy() {
        Anchor anchor = new Anchor();
        anchor.anchor1 = this.anchor2;
        anchor.anchor2 = this.anchor3;
        anchor.anchor3 = this.anchor4;
        anchor.params = this.params;
        return anchor;
    }

    public Bundle toBundle() {
        Bundle bundle = new BundleBuilder2()
                .putInt(KEY_ANCHOR_1, anchor1)
                .putInt(KEY_ANCHOR_2, anchor2)
                .putInt(KEY_ANCHOR_3, anchor3)
                .putInt(KEY_ANCHOR_4, anchor4).build();
        AnchorBundleUtil.copyParams(bundle, params);
        return bundle;
    }

    /**
     * Success drops the controller's anchor, while a failed roll leaves it in place.
     */
    public void rollTo(final AnchorController controller) {
        controller.rollToAnchor(this, new RollCallback() {
            @Override
            public void success() {
                controller.dropAnchor();
            }

            @Override
            public void fail() {
            }
        });
    }

    @Override
    public String toString() {
        return "Anchor{" +
                "mAnchor1=" + anchor1 +
                ", mAnchor2=" + anchor2 +
                ", mAnchor3=" + anchor3 +
                ", mAnchor4=" + anchor4 +
                ", mAnchorParams=" + params.toString() +
                '}';
    }
}
