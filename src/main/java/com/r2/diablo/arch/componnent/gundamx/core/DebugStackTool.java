/*
 * Builds a text report of the activity tasks held by the framework environment, listing each
 * activity's fragments and their nested child fragments, then shows it in a dialog and writes it
 * to the debug log. addStackButton puts a draggable red "stack" label over an activity's content
 * view. A tap, meaning a release without a drag past 10 px, calls showDialog, which runs
 * displayStackDialog, then buildStackReport, which recurses through appendChildFragments. Entries
 * are listed newest first. "[*]" marks the chain from the current task's top activity down through
 * its last-added fragments, and "(h)" marks hidden fragments.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.activity.FrameworkManager;

import java.util.List;
import java.util.Stack;

public class DebugStackTool {

    /**
     * Static entry point that delegates to the given instance's private displayStackDialog; the
     * label's touch listener calls it on a tap.
     */
    public static void showDialog(DebugStackTool debugStackTool, Activity mActivity) {
        debugStackTool.displayStackDialog(mActivity);
    }

    /**
     * Scales dp by the display density and adds 0.5 before truncating, so the result is rounded to
     * the nearest pixel; e.g. 16 dp at density 2.75 gives 44.0 + 0.5, truncated to 44.
     */
    private int dpToPx(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * One indentation unit per nesting level; appendChildFragments writes it depth times in front
     * of each child fragment line.
     */
    private String indent="    ";

    /**
     * Appends the children of fragment, then recurses into each child with depth + 1. A child gets
     * "[*]" only when its parent was marked and it is the last entry in the list, so the marker
     * follows a single chain. Nothing is appended when there is no child manager or the list is
     * empty, and null entries are skipped.
     */
    private void appendChildFragments(StringBuilder sb,
                                 Fragment fragment,
                                 boolean isCurFrag,
                                 int depth) {
        FragmentManager fm = fragment.getChildFragmentManager();
        if (fm == null) {
            return;
        }
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null || fragments.size() <= 0) {
            return;
        }

        // Walks the list backwards so the most recently added fragment is printed first.
        for (int i = fragments.size() - 1; i >= 0; --i) {
            Fragment curFrag = fragments.get(i);
            if (curFrag == null) {
                continue;
            }
            for (int j = 0; j < depth; ++j) {
                sb.append(indent);
            }
            int childDepth = depth + 1;

            // E.g. with children [A, B] under a marked parent, B prints "[*]" and its own last
            // child can be marked too, while A and all of A's descendants print "[ ]".
            if (isCurFrag && i == fragments.size() - 1) {
                // 当前栈顶fragment
                sb.append("[*] Fragment:" + curFrag.getClass().getSimpleName() + (curFrag.isHidden() ? "(h)" : ""));
                sb.append('\n');
                appendChildFragments(sb, curFrag, true, childDepth);

            } else {
                // 非当前栈顶fragment
                sb.append("[ ] Fragment:" + curFrag.getClass().getSimpleName() + (curFrag.isHidden() ? "(h)" : ""));
                sb.append('\n');
                appendChildFragments(sb, curFrag, false, childDepth);
            }
        }
    }


    /**
     * Reads the task-id keyed activity stacks and the current activity from the environment. Task
     * lines have no indent, activities four spaces, top-level fragments eight, and child fragments
     * start at depth 3. When either value is null, the whole report is "No TaskRecord."
     */
    private String buildStackReport() {
        SparseArray<Stack<Activity>> arr = FrameworkManager.getInstance().getEnvironment().getActivityStack();
        Activity curAct = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();

        StringBuilder sb = new StringBuilder();

        if (arr != null && curAct != null) {
            for (int i = 0; i < arr.size(); i++) {
                int key = arr.keyAt(i);
                Stack<Activity> stack = arr.get(key);
                boolean isCurrentStack=false;

                // Only the task whose id equals the current activity's task id is marked; every
                // other task prints "[ ]".
                if (key == curAct.getTaskId()) {
                    isCurrentStack=true;
                    sb.append("[*] Task Id:" + key);
                    sb.append('\n');
                } else {
                    sb.append("[ ] Task Id:" + key);
                    sb.append('\n');
                }

                if (stack != null && stack.size() > 0) {
                    // Iterates from the top of the stack down, so in the current task only the
                    // first activity printed, the top one, gets "[*]".
                    for (int j = stack.size() - 1; j >= 0; j--) {
                        Activity act = stack.get(j);
                        String simpleName = act.getClass().getSimpleName();
                        if ( isCurrentStack && j == stack.size() - 1) {
                            sb.append("    [*] Activity:" + simpleName);
                            sb.append('\n');
                        } else {
                            sb.append("    [ ] Activity:" + simpleName);
                            sb.append('\n');
                        }
                        // Only a FragmentActivity has a support fragment manager; other activities
                        // are listed without fragments.
                        if (act instanceof FragmentActivity) {
                            FragmentActivity fa = (FragmentActivity) act;
                            FragmentManager fm = fa.getSupportFragmentManager();
                            List<Fragment> fragments = fm.getFragments();
                            if (fragments != null && fragments.size() > 0) {
                                for (int k = fragments.size() - 1; k >= 0; --k) {
                                    Fragment curFrag = fragments.get(k);
                                    if (curFrag == null) {
                                        continue;
                                    }

                                    // A top-level fragment is marked only when all three hold:
                                    // current task, that task's top activity, and the last
                                    // fragment in the list.
                                    if (isCurrentStack && j == stack.size() - 1 && k == fragments.size() - 1) {
                                        // 当前栈顶fragment
                                        sb.append("        [*] Fragment:" + curFrag.getClass().getSimpleName() + (curFrag.isHidden() ? "(h)" : ""));
                                        sb.append('\n');
                                        // Depth 3 gives twelve spaces, one level deeper than the
                                        // eight-space top-level fragment lines.
                                        appendChildFragments(sb, curFrag, true, 3);

                                    } else {
                                        // 非当前栈顶fragment
                                        sb.append("        [ ] Fragment:" + curFrag.getClass().getSimpleName() + (curFrag.isHidden() ? "(h)" : ""));
                                        sb.append('\n');
                                        appendChildFragments(sb, curFrag, false, 3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }else {
            sb.append("No TaskRecord.");
        }
        return sb.toString();
    }

    /**
     * Shows the report in a dialog whose content is a TextView with 16 dp padding and 11 dp text,
     * plus one negative button with no listener, which just dismisses it. The same text is logged
     * under the tag "BaseActivity".
     */
    private void displayStackDialog(Activity activity) {
        String report = buildStackReport();
        TextView textView = new TextView(activity);
        int pl = dpToPx(activity, 16);
        textView.setPadding(pl, pl, pl, pl);
        textView.setText(report);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        new AlertDialog.Builder(activity)
                .setView(textView)
                .setNegativeButton("关闭", null)
                .create()
                .show();
        Log.d("BaseActivity", report);
    }

    /**
     * Casts the content view to FrameLayout and the activity to FragmentActivity without checks,
     * so both must hold. The start position is 1500 raw pixels from the top of the content view,
     * not scaled by density.
     */
    public void addStackButton(Activity mActivity) {
        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final TextView textView = new TextView(mActivity);
        textView.setText("stack");
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(0xffff0000);
        textView.setPadding(20, 30, 20, 30);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 1500;
        layoutParams.leftMargin = 0;
        textView.setLayoutParams(layoutParams);
        // The listener below returns false, so the view's own touch handling must consume
        // ACTION_DOWN; being clickable makes it do so, which keeps the later MOVE and UP events
        // coming to this listener.
        textView.setClickable(true);

        // Per-gesture drag state, kept in the anonymous listener instance so it persists between
        // events of one gesture.
        textView.setOnTouchListener(new View.OnTouchListener() {
            int downX;
            int downY;
            boolean moved;
            int leftMargin;
            int topMargin;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moved = false;
                        downX = (int) (event.getRawX());
                        downY = (int) (event.getRawY());
                        // Margins are captured at touch-down so each move sets the position from
                        // the drag's start point plus the total offset, rather than adding offsets
                        // event by event.
                        leftMargin = layoutParams.leftMargin;
                        topMargin = layoutParams.topMargin;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX()) - downX;
                        int dy = (int) (event.getRawY()) - downY;
                        // A 10 px threshold on either axis separates a drag from a tap; e.g. a 6
                        // px wobble still counts as a tap. Once set, moved stays true until UP or
                        // CANCEL, even if the finger returns to the start.
                        if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                            moved = true;
                            layoutParams.leftMargin = leftMargin + dx;
                            layoutParams.topMargin = topMargin + dy;
                            textView.setLayoutParams(layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing after a drag only resets the flag; the dialog opens only when
                        // no drag happened.
                        if (moved) {
                            moved = false;
                        } else {
                            showDialog(DebugStackTool.this, mActivity);
                        }
                        break;
                }
                return false;
            }
        });
        decorView.addView(textView);

        FragmentActivity activity = (FragmentActivity) mActivity;
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // When the back stack holds at least one entry, the label is removed and re-added so it
        // becomes the parent's last child. That keeps it drawn above fragment views added after
        // it.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int fc = fragmentManager.getBackStackEntryCount();
                if (fc >= 1) {
                    ViewGroup viewGroup = (ViewGroup) textView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(textView);
                        viewGroup.addView(textView);
                    }
                }
            }
        });
    }

}
