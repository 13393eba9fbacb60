/*
 * Renders the app's custom widgets into bitmaps and checks the pixels and view state that follow
 * from each input. The draw helper measures a view with exact specs, lays it out at the origin and
 * draws it into an ARGB_8888 bitmap; count then tallies opaque pixels close to a colour. Most
 * checks compare two bitmaps drawn before and after an input changes. The third test pauses the
 * Choreographer and advances the main looper through idle in 16 ms steps, so spins, scrolls and
 * attach or detach happen against a moving clock. NATIVE graphics mode makes the drawn pixels
 * real, so the bitmap checks can work.
 */
package com.galmetra.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmetra.App;
import com.galmetra.bean.HomeAbility;
import com.galmetra.bean.ScrollMsgListBean;
import com.galmetra.bean.UserInfo;
import com.galmetra.bwguesssong.R;
import com.galmetra.event.BarrageMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import io.reactivex.disposables.CompositeDisposable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The custom widgets draw what they are given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    @Test
    public void widgetsDrawTheirInputs() {
        // The activity only serves as the context here: none of these views is added to a window,
        // so each one is measured, laid out and drawn by hand through draw.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // CircleProgressBar reads its colours from its attributes; more progress paints more of them.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cpb_progress_start_color, "#FF0000")
                .addAttribute(R.attr.cpb_progress_end_color, "#FF0000")
                .addAttribute(R.attr.cpb_progress_background_color, "#0000FF").build();
        // The start and end colours are both red, so every progress pixel counts for count(…,
        // Color.RED) wherever it falls in the gradient; the blue background is 255 away in both
        // red and blue and is never counted.
        CircleProgressBar circle = new CircleProgressBar(host, attrs);
        circle.setMax(100);
        circle.setProgress(25);
        // Both counts use the same 300×300 size, so only the progress value differs between them.
        int quarter = count(draw(circle, 300, 300), Color.RED);
        circle.setProgress(75);
        int threeQuarters = count(draw(circle, 300, 300), Color.RED);
        assertTrue(quarter > 0);
        // 75 against 25 is three times the arc, and the check asks only for more than twice, which
        // leaves room for anti-aliased ends and edges.
        assertTrue(threeQuarters > 2 * quarter);
        // As an arc, a new stroke width is drawn; the same width again changes nothing.
        circle.setStyle(2);
        Bitmap arc = draw(circle, 300, 300);
        // This sets the width the bar already has; the following sameAs requires that the redraw
        // is pixel-identical to the one before it.
        circle.setProgressStrokeWidth(circle.getProgressStrokeWidth());
        assertTrue(arc.sameAs(draw(circle, 300, 300)));
        circle.setProgressStrokeWidth(20);
        // The new count is compared with the arc bitmap drawn before the change, at progress 75,
        // so the stroke width is the only difference.
        assertTrue(count(draw(circle, 300, 300), Color.RED) > 2 * count(arc, Color.RED));

        WheelView wheel = new WheelView(host);
        wheel.setProgress(10);
        Bitmap low = draw(wheel, 300, 300);
        wheel.setProgress(90);
        // The check only needs the two progress values to give different pixels; it does not test
        // which way the wheel grows.
        assertFalse(low.sameAs(draw(wheel, 300, 300)));
        // Inverse fill: a quarter ring from the top leaves that quarter unfilled and fills the rest.
        wheel.setContourMode(3);
        Bitmap inverse = draw(wheel, 300, 300);
        // In the 300×300 bitmap the centre is (150, 150): (200, 100) lies right of and above it,
        // and (100, 100) lies left of and above it. The top-right point must be fully transparent
        // and the top-left one painted.
        assertEquals(0, Color.alpha(inverse.getPixel(200, 100)));
        assertTrue(Color.alpha(inverse.getPixel(100, 100)) > 0);

        TurntableView turntable = new TurntableView(host);
        turntable.setTextList(Arrays.asList("1", "2", "3", "4", "5", "6"));
        Bitmap six = draw(turntable, 400, 400);
        turntable.setTextList(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"));
        Bitmap eight = draw(turntable, 400, 400);
        // Only the number of labels changes between the two bitmaps, six against eight, on the
        // same 400×400 size.
        assertFalse(six.sameAs(eight));
        turntable.setTextSize(30);
        // The label list stays at eight, so the text size is the only change from the previous
        // bitmap.
        assertFalse(eight.sameAs(draw(turntable, 400, 400)));

        LuckyPlateView plate = new LuckyPlateView(host);
        plate.setItemTextStrList(Arrays.asList("A", "B", "C", "D"));
        Bitmap four = draw(plate, 400, 400);
        plate.setItemTextStrList(Arrays.asList("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛"));
        // Both the count (4 to 8) and the script of the labels change, and the check asks only
        // that the pixels differ.
        assertFalse(four.sameAs(draw(plate, 400, 400)));

        BothTextView both = new BothTextView(host);
        both.setText("余额");
        both.setRightText("1.00元");
        Bitmap one = draw(both, 400, 80);
        both.setRightText("99.00元");
        Bitmap ninetyNine = draw(both, 400, 80);
        // The left text stays "余额", so the difference comes only from the longer right text.
        assertFalse(one.sameAs(ninetyNine));
        // Placed right of other views in its parent, it draws the same.
        Bitmap placed = Bitmap.createBitmap(400, 80, Bitmap.Config.ARGB_8888);
        // The size stays 400×80 but the left edge moves to 300. View.draw paints in the view's own
        // coordinates, so the bitmap matches only if the drawing does not depend on the view's
        // position.
        both.layout(300, 0, 700, 80);
        both.draw(new Canvas(placed));
        assertTrue(ninetyNine.sameAs(placed));

        // CenterGridLayout places its children in as many columns as it is set to.
        CenterGridLayout grid = new CenterGridLayout(host);
        // The item height is set before any child is added and before the columns are set.
        grid.setItemHeight(50);
        for (int i = 0; i < 4; i++) {
            grid.addView(new View(host));
        }
        grid.setColumns(2);
        // The layout pass inside draw is what gives the children the positions read below; the
        // bitmap itself is not used.
        draw(grid, 400, 400);
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        // With two columns, children 0 and 1 share the first row and child 2 starts a lower one.
        assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(1).getTop());
        grid.setColumns(4);
        draw(grid, 400, 400);
        // With four columns, all four children fit on one row, so the first and the last have the
        // same top.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());

        // BarrageView: at most two rotating rows, each showing a message's HTML text.
        ScrollMsgListBean message = new ScrollMsgListBean();
        message.desc = "<font color='#FF0000'>小明</font>提现了1元";
        BarrageView barrage = new BarrageView(host);
        // The same message is passed three times, and only two rows are expected as children after
        // layout.
        barrage.setMessages(Arrays.asList(message, message, message));
        draw(barrage, 600, 300);
        assertEquals(2, barrage.getChildCount());
        // The expected text has the font tag removed, so the row shows the HTML's text rather than
        // the raw markup.
        assertEquals("小明提现了1元", ((TextView) barrage.getChildAt(1).findViewById(R.id.tv_info)).getText().toString());

        // TitleBar: a text menu item shows its text and runs its listener.
        TitleBar bar = new TitleBar(host);
        // A one-element array works as a counter that the lambda can change, because a captured
        // local must be effectively final.
        int[] taps = {0};
        TextView item = bar.addTextMenuItem(View.generateViewId(), R.string.ok, v -> taps[0]++);
        bar.setTitle("设置");
        draw(bar, 600, 120);
        assertEquals(host.getString(R.string.ok), item.getText().toString());
        // performClick calls the listener directly on this thread, so the count can be checked
        // right after it.
        item.performClick();
        assertEquals(1, taps[0]);
    }

    @Test
    public void comboRedAndTitleViewShowTheirInputs() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // ComboRedView, bound as GuessSongFragment binds it: a cooling red draws its shade, a ready one does not.
        ComboRedView combo = new ComboRedView(host);
        // Every bind is given this CompositeDisposable, and disposing it at the end clears
        // whatever the binds added to it.
        CompositeDisposable disposables = new CompositeDisposable();
        // A countdown of 3 gives a red that is still cooling. Only countdown differs between
        // red(3) and red(0).
        combo.bind(disposables, red(3), () -> { }, () -> { });
        Bitmap shaded = draw(combo, 200, 200);
        assertEquals(View.VISIBLE, combo.findViewById(R.id.cooling_shade_layout).getVisibility());
        combo.bind(disposables, red(0), () -> { }, () -> { });
        assertFalse(shaded.sameAs(draw(combo, 200, 200)));
        assertEquals(View.GONE, combo.findViewById(R.id.cooling_shade_layout).getVisibility());
        // A null red hides the whole view, not just the shade.
        combo.bind(disposables, null, () -> { }, () -> { });
        assertEquals(View.GONE, combo.getVisibility());
        disposables.dispose();

        // TitleView.updateUserInfo shows the user's coins, in 万 above 10000.
        TitleView title = new TitleView(host);
        UserInfo user = new UserInfo();
        user.uid = "u1";
        user.score = "800";
        user.money = "800";
        // App.setUser is global state, so it is cleared at the end of the test.
        App.setUser(user);
        title.updateUserInfo();
        // Below 10000 the value is shown unchanged.
        assertEquals("800", title.coinText.getText().toString());
        // Only score changes while money stays "800", so the new text shows that the coins follow
        // score.
        user.score = "12345";
        title.updateUserInfo();
        // 12345 / 10000 = 1.2345, shown with two decimals and the 万 suffix as "1.23万".
        assertEquals("1.23万", title.coinText.getText().toString());
        App.clearUser();
    }

    @Test
    public void spinsAndScrollsEndOnceAndLetGo() {
        // Frames run only as the clock moves, as on a device.
        ShadowChoreographer.setPaused(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting the FrameLayout as content attaches it to the window, so views added to it get
        // attach and detach callbacks. The wheel test below depends on this.
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        int[] clicks = {0, 0};
        // Each slot counts the callbacks of one view: lottery, plate and turntable.
        int[] stops = {0, 0, 0};

        // LotteryView: a second tap on the centre card while it spins does nothing; the spin stops once.
        LotteryView lottery = new LotteryView(host);
        // The nine labels fill a 3×3 grid, with "抽奖" fifth, in the centre cell.
        lottery.setData(null, Arrays.asList("1", "2", "3", "4", "抽奖", "6", "7", "8", "9"));
        lottery.setOnBtnClickListener(() -> clicks[0]++);
        lottery.setOnRotatingStopListener(position -> stops[0]++);
        root.addView(lottery);
        lottery.setLotteryResult(12);
        // With 0×0 EXACTLY specs, the bitmap size is whatever LotteryView measures itself to, and
        // at least 1×1; the taps go to its centre.
        Bitmap frame = draw(lottery, 0, 0);
        Canvas canvas = new Canvas(frame);
        for (int tap = 0; tap < 2; tap++) {
            // Each tap is a lone ACTION_UP at the centre with no preceding ACTION_DOWN. The second
            // tap arrives 80 ms of clock after the first, while the spin is running.
            lottery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
            lottery.draw(canvas);
            idle(70);
        }
        // 80 more rounds of drawing and idle(70), each 80 ms of clock, give 6.4 s for the spin to
        // end before the counters are read.
        for (int i = 0; i < 80; i++) {
            lottery.draw(canvas);
            idle(70);
        }
        assertEquals(1, clicks[0]);
        assertEquals(1, stops[0]);

        // LuckyPlateView: the pointer is its button; in animator mode the stop is reported, and stopRotating stops it.
        LuckyPlateView plate = new LuckyPlateView(host);
        plate.setItemTextStrList(Arrays.asList("A", "B", "C", "D"));
        plate.setOnBtnClickListener(() -> clicks[1]++);
        plate.setOnRotatingStopListener(position -> stops[1]++);
        plate.getChildAt(1).performClick();
        // The click goes through the plate's own listener, with no rotation mode set yet.
        assertEquals(1, clicks[1]);
        plate.setRotatingMode(LuckyPlateView.MODE_ANIMATOR);
        plate.startRotating(1);
        // Six seconds of clock is the time allowed for the first spin to finish and report.
        idle(6000);
        assertEquals(1, stops[1]);
        plate.startRotating(2);
        idle(1000);
        plate.stopRotating();
        // The angle is read right after the stop; another second of clock must leave it unchanged.
        float angle = plate.getChildAt(1).getRotation();
        idle(1000);
        assertEquals(angle, plate.getChildAt(1).getRotation(), 0);

        // TurntableView: a spin started again reports one stop.
        TurntableView turntable = new TurntableView(host);
        turntable.setTextList(Arrays.asList("1", "2", "3", "4"));
        turntable.setOnRotationListener(position -> stops[2]++);
        turntable.startRotation();
        idle(1000);
        // The second start comes one second into the first spin; one stop in all is expected, not
        // one for each start.
        turntable.startRotation();
        idle(6000);
        assertEquals(1, stops[2]);

        // WheelView: an auto wheel stops when detached, and goes on when attached again.
        WheelView wheel = new WheelView(host);
        wheel.setWheelMode(2);
        root.addView(wheel);
        idle(500);
        root.removeView(wheel);
        // The fraction is read right after detaching; a further second of clock must not change
        // it.
        float fraction = wheel.getFraction();
        idle(1000);
        assertEquals(fraction, wheel.getFraction(), 0);
        root.addView(wheel);
        idle(500);
        // After being attached again, the wheel needs only half a second of clock to show a
        // non-zero fraction.
        assertTrue(wheel.getFraction() > 0);

        // BarrageView: a withdraw row that comes while another scrolls leaves once it has crossed, as does the other.
        BarrageView barrage = new BarrageView(host);
        root.addView(barrage);
        barrage.showWithdraw(new BarrageMessageEvent(0, "小明", null, "1元"));
        idle(4000);
        // The second row arrives four seconds after the first, while the first is still there;
        // after 12 more seconds both must have left the view.
        barrage.showWithdraw(new BarrageMessageEvent(0, "小红", null, "5元"));
        idle(12000);
        assertEquals(0, barrage.getChildCount());
    }

    /** Moves the clock a frame at a time, so animations see it move. */
    private static void idle(long millis) {
        // The loop rounds up to whole 16 ms frames: idle(70) runs t = 0, 16, 32, 48 and 64, which
        // is five frames and 80 ms of clock.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static HomeAbility.ContinueRed red(int countdown) {
        // Only countdown differs between calls; every other field is the same for each ContinueRed
        // this test binds.
        HomeAbility.ContinueRed red = new HomeAbility.ContinueRed();
        red.type = "continue_red_win";
        red.click_interval = 5;
        red.click_count = 10;
        red.rounds = 1;
        red.countdown = countdown;
        return red;
    }

    private static Bitmap draw(View view, int width, int height) {
        // EXACTLY specs ask for the given size, but a view's own onMeasure can still return
        // another one, so the bitmap is sized from the result.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Layout must come before draw: it sets the bounds that draw paints into, and for a
        // ViewGroup it places the children, which the grid checks read. max(1, …) keeps a zero
        // measure from giving an empty view.
        view.layout(0, 0, Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()));
        // Bitmap.createBitmap throws on a zero width or height, which is why both sides are at
        // least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Opaque pixels near the given colour. */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts when its alpha is above 200 and each channel is within 59 of the
                // colour. For Color.RED, (230, 30, 30) counts, with differences of 25, 30 and 30.
                // Faint anti-aliased edges are left out.
                n += Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(color)) < 60
                        && Math.abs(Color.green(p) - Color.green(color)) < 60 && Math.abs(Color.blue(p) - Color.blue(color)) < 60 ? 1 : 0;
            }
        }
        return n;
    }
}
