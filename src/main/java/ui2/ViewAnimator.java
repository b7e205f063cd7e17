/*
 * Plays a pulse on a view by chaining four scale animations, each started from the previous one's
 * end action, and then runs an optional callback.
 */
package ui2;

import android.view.View;

public class ViewAnimator {

    public static void playPulse(View v, Runnable end) {
        // The pivot is set at the center so the view grows and shrinks in place. Width and height
        // are read now, so a view that has not yet been laid out gets a pivot of 0,0.
        v.setPivotX(v.getWidth() / 2.0f);
        v.setPivotY(v.getHeight() / 2.0f);
        // The sequence scales to 1.35 over 320 ms, to 0.9 over 240 ms, to 1.25 over 240 ms, then
        // back to 1 over 240 ms, for 1040 ms in total.
        v.animate().scaleX(1.35f).scaleY(1.35f).setDuration(80 * 4)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        v.animate().
                                scaleY(0.9f).scaleX(0.9f).setDuration(60 * 4)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.animate().
                                                scaleY(1.25f).scaleX(1.25f).setDuration(60 * 4)
                                                .withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        v.animate()
                                                                .scaleY(1)
                                                                .scaleX(1)
                                                                .setDuration(60 * 4)
                                                                .withEndAction(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The end callback may be null. ViewPropertyAnimator
                                                                        // runs end actions only when an animation ends
                                                                        // normally, so if another animate() call cancels a
                                                                        // step, the remaining steps and this callback do not
                                                                        // run.
                                                                        if (null != end) {
                                                                            end.run();
                                                                        }
                                                                    }
                                                                })
                                                                .start();

                                                    }
                                                }).start();
                                    }
                                }).start();
                    }
                }).start();
    }
}
