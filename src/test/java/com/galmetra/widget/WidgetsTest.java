package com.galmetra.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galmetra.App;
import com.galmetra.bean.HomeAbility;
import com.galmetra.bean.ScrollMsgListBean;
import com.galmetra.bean.UserInfo;
import com.galmetra.bwguesssong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The custom widgets draw what they are given (issue 15). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    @Test
    public void widgetsDrawTheirInputs() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // CircleProgressBar reads its colours from attributes by index; more progress paints more of them.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cpb_progress_start_color, "#FF0000")
                .addAttribute(R.attr.cpb_progress_end_color, "#FF0000")
                .addAttribute(R.attr.cpb_progress_background_color, "#0000FF").build();
        CircleProgressBar circle = new CircleProgressBar(host, attrs);
        circle.setMax(100);
        circle.setProgress(25);
        int quarter = count(draw(circle, 300, 300), Color.RED);
        circle.setProgress(75);
        int threeQuarters = count(draw(circle, 300, 300), Color.RED);
        assertTrue(quarter > 0);
        assertTrue(threeQuarters > 2 * quarter);

        WheelView wheel = new WheelView(host);
        wheel.setProgress(10);
        Bitmap low = draw(wheel, 300, 300);
        wheel.setProgress(90);
        assertFalse(low.sameAs(draw(wheel, 300, 300)));

        TurntableView turntable = new TurntableView(host);
        turntable.setTextList(Arrays.asList("1", "2", "3", "4", "5", "6"));
        Bitmap six = draw(turntable, 400, 400);
        turntable.setTextList(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"));
        assertFalse(six.sameAs(draw(turntable, 400, 400)));

        LuckyPlateView plate = new LuckyPlateView(host);
        plate.setItemTextStrList(Arrays.asList("A", "B", "C", "D"));
        Bitmap four = draw(plate, 400, 400);
        plate.setItemTextStrList(Arrays.asList("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛"));
        assertFalse(four.sameAs(draw(plate, 400, 400)));

        BothTextView both = new BothTextView(host);
        both.setText("余额");
        both.setRightText("1.00元");
        Bitmap one = draw(both, 400, 80);
        both.setRightText("99.00元");
        assertFalse(one.sameAs(draw(both, 400, 80)));

        // CenterGridLayout places its children in as many columns as it is set to.
        CenterGridLayout grid = new CenterGridLayout(host);
        grid.setItemHeight(50);
        for (int i = 0; i < 4; i++) {
            grid.addView(new View(host));
        }
        grid.setRaw(2);
        draw(grid, 400, 400);
        assertEquals(grid.getChildAt(0).getTop() + 0, grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(1).getTop());
        grid.setRaw(4);
        draw(grid, 400, 400);
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());

        // BarrageView: at most two rotating rows, each showing a message's HTML text.
        ScrollMsgListBean message = new ScrollMsgListBean();
        message.desc = "<font color='#FF0000'>小明</font>提现了1元";
        BarrageView barrage = new BarrageView(host);
        barrage.setMessages(Arrays.asList(message, message, message));
        draw(barrage, 600, 300);
        assertEquals(2, barrage.getChildCount());
        assertEquals("小明提现了1元", ((TextView) barrage.getChildAt(1).findViewById(R.id.tv_info)).getText().toString());

        // TitleBar: a text menu item shows its text and runs its listener.
        TitleBar bar = new TitleBar(host);
        int[] taps = {0};
        TextView item = bar.addTextMenuItem(View.generateViewId(), R.string.ok, v -> taps[0]++);
        bar.setTitle("设置");
        draw(bar, 600, 120);
        assertEquals(host.getString(R.string.ok), item.getText().toString());
        item.performClick();
        assertEquals(1, taps[0]);
    }

    @Test
    public void comboRedAndTitleViewShowTheirInputs() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // ComboRedView, bound as GuessSongFragment binds it: a cooling red draws its shade, a ready one does not.
        ComboRedView combo = new ComboRedView(host);
        CompositeDisposable disposables = new CompositeDisposable();
        combo.bind(disposables, red(3), () -> { }, () -> { });
        Bitmap shaded = draw(combo, 200, 200);
        assertEquals(View.VISIBLE, combo.findViewById(R.id.cooling_shade_layout).getVisibility());
        combo.bind(disposables, red(0), () -> { }, () -> { });
        assertFalse(shaded.sameAs(draw(combo, 200, 200)));
        assertEquals(View.GONE, combo.findViewById(R.id.cooling_shade_layout).getVisibility());
        combo.bind(disposables, null, () -> { }, () -> { });
        assertEquals(View.GONE, combo.getVisibility());
        disposables.dispose();

        // TitleView.updateUserInfo shows the user's coins, in 万 above 10000.
        TitleView title = new TitleView(host);
        UserInfo user = new UserInfo();
        user.uid = "u1";
        user.score = "800";
        user.money = "800";
        App.setUser(user);
        title.updateUserInfo();
        assertEquals("800", title.coinText.getText().toString());
        user.score = "12345";
        title.updateUserInfo();
        assertEquals("1.23万", title.coinText.getText().toString());
        App.clearUser();
    }

    private static HomeAbility.ContinueRed red(int countdown) {
        HomeAbility.ContinueRed red = new HomeAbility.ContinueRed();
        red.type = "continue_red_win";
        red.click_interval = 5;
        red.click_count = 10;
        red.rounds = 1;
        red.countdown = countdown;
        return red;
    }

    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()));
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
                n += Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(color)) < 60
                        && Math.abs(Color.green(p) - Color.green(color)) < 60 && Math.abs(Color.blue(p) - Color.blue(color)) < 60 ? 1 : 0;
            }
        }
        return n;
    }
}
