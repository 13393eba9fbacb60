/*
 * Looks up each of the fragment's views by resource id in an inflated layout and stores it in the
 * matching field of a GuessSongFragment. It clears those fields again on unbind. The constructor
 * does all lookups at once, so the layout passed as source must contain every listed id with a
 * compatible view class, or construction fails. unbind is the only other entry point and may run
 * once per binding; afterwards every field it set reads null.
 */
package com.galmetra.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.flyco.roundview.RoundTextView;
import com.galmetra.bwguesssong.R;
import com.galmetra.widget.BarrageView;
import com.galmetra.widget.ComboRedView;
import com.galmetra.widget.FloatGroup;
import com.galmetra.widget.StrokeTextView;
import com.galmetra.widget.TitleView;

/**
 * Implements ButterKnife's Unbinder, so the owner can keep this object and release the view
 * references when its view hierarchy goes away.
 */
public class GuessSongFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set in the constructor and nulled in unbind, and a
   * null value marks the binding as already released.
   */
  private GuessSongFragment target;

  /**
   * source is the root view to search. Lookups run top to bottom. The first id missing from the
   * layout, or bound to an incompatible class, ends construction with ButterKnife's exception,
   * whose message includes the quoted field description. Fields assigned before that point stay
   * assigned.
   */
  public GuessSongFragment_ViewBinding(GuessSongFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the view and casts it to the given class. A layout that uses a
    // different widget for tv_music_level fails here, not at a later use in the fragment.
    target.tvMusicLevel = Utils.findRequiredViewAsType(source, R.id.tv_music_level, "field 'tvMusicLevel'", TextView.class);
    target.tvTotalMusic = Utils.findRequiredViewAsType(source, R.id.tv_total_music, "field 'tvTotalMusic'", TextView.class);
    target.lottieRun = Utils.findRequiredViewAsType(source, R.id.lottie_run, "field 'lottieRun'", LottieAnimationView.class);
    target.tvQuestionTitleNew = Utils.findRequiredViewAsType(source, R.id.tv_question_title_new, "field 'tvQuestionTitleNew'", TextView.class);
    target.continuous_count = Utils.findRequiredViewAsType(source, R.id.continuous_count, "field 'continuous_count'", TextView.class);
    target.recyclerQuestionNew = Utils.findRequiredViewAsType(source, R.id.recycler_question_new, "field 'recyclerQuestionNew'", RecyclerView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", RelativeLayout.class);
    target.daily_red_layout = Utils.findRequiredViewAsType(source, R.id.daily_red_layout, "field 'daily_red_layout'", ViewGroup.class);
    target.saving_pot_layout = Utils.findRequiredViewAsType(source, R.id.saving_pot_layout, "field 'saving_pot_layout'", ViewGroup.class);
    // findRequiredView only checks that the id exists, so the field receives a plain View and no
    // class check is made.
    target.saving_pot_tips = Utils.findRequiredView(source, R.id.saving_pot_tips, "field 'saving_pot_tips'");
    target.user_avatar_layout = Utils.findRequiredViewAsType(source, R.id.user_avatar_layout, "field 'user_avatar_layout'", ViewGroup.class);
    target.coinImg = Utils.findRequiredViewAsType(source, R.id.coin_img, "field 'coinImg'", ImageView.class);
    target.coinTvEt = Utils.findRequiredViewAsType(source, R.id.coin_tv_et, "field 'coinTvEt'", TextView.class);
    target.coinView = Utils.findRequiredViewAsType(source, R.id.coin_view, "field 'coinView'", RelativeLayout.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.toGetMoney = Utils.findRequiredViewAsType(source, R.id.to_get_money, "field 'toGetMoney'", TextView.class);
    target.howViewContent = Utils.findRequiredViewAsType(source, R.id.how_view_content, "field 'howViewContent'", RelativeLayout.class);
    target.layoutNetEmpty = Utils.findRequiredViewAsType(source, R.id.layout_net_empty, "field 'layoutNetEmpty'", LinearLayout.class);
    target.lottieCoin = Utils.findRequiredViewAsType(source, R.id.lottie_coin, "field 'lottieCoin'", LottieAnimationView.class);
    target.lottie_red = Utils.findRequiredViewAsType(source, R.id.lottie_red, "field 'lottie_red'", LottieAnimationView.class);
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", RelativeLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.layoutAnswerHead = Utils.findRequiredViewAsType(source, R.id.layout_answer_head, "field 'layoutAnswerHead'", ViewGroup.class);
    target.float_red_package = Utils.findRequiredViewAsType(source, R.id.float_red_package, "field 'float_red_package'", ImageView.class);
    // FloatGroup, BarrageView and ComboRedView are checked the same way, so the layout must
    // declare these classes or subclasses of them.
    target.floatGroup = Utils.findRequiredViewAsType(source, R.id.floatGroup, "field 'floatGroup'", FloatGroup.class);
    target.barrageView = Utils.findRequiredViewAsType(source, R.id.barrageView, "field 'barrageView'", BarrageView.class);
    target.continuous_layout = Utils.findRequiredViewAsType(source, R.id.continuous_layout, "field 'continuous_layout'", ViewGroup.class);
    target.qianyuan_view_content = Utils.findRequiredViewAsType(source, R.id.qianyuan_view_content, "field 'qianyuan_view_content'", ViewGroup.class);
    target.qianyuan_view_image = Utils.findRequiredViewAsType(source, R.id.qianyuan_view_image, "field 'qianyuan_view_image'", ImageView.class);
    target.time_red_packet_content = Utils.findRequiredViewAsType(source, R.id.time_red_packet_content, "field 'time_red_packet_content'", ViewGroup.class);
    target.time_red_packet_image = Utils.findRequiredViewAsType(source, R.id.time_red_packet_image, "field 'time_red_packet_image'", ImageView.class);
    // The time_red_packet_text entry must be a RoundTextView or a subclass for the cast to
    // succeed.
    target.time_red_packet_text = Utils.findRequiredViewAsType(source, R.id.time_red_packet_text, "field 'time_red_packet_text'", RoundTextView.class);
    target.danmu_switch = Utils.findRequiredViewAsType(source, R.id.danmu_switch, "field 'danmu_switch'", ImageView.class);
    target.layout_guide_red_1 = Utils.findRequiredViewAsType(source, R.id.layout_guide_red_1, "field 'layout_guide_red_1'", ViewGroup.class);
    target.red_cg_box_text = Utils.findRequiredViewAsType(source, R.id.red_cg_box_text, "field 'red_cg_box_text'", TextView.class);
    target.red_cg_icon_1 = Utils.findRequiredView(source, R.id.red_cg_icon_1, "field 'red_cg_icon_1'");
    target.iv_tixian_icon_1 = Utils.findRequiredViewAsType(source, R.id.iv_tixian_icon_1, "field 'iv_tixian_icon_1'", ImageView.class);
    target.sb_tixian = Utils.findRequiredView(source, R.id.sb_tixian, "field 'sb_tixian'");
    target.layout_withdraw_layout = Utils.findRequiredViewAsType(source, R.id.layout_withdraw_layout, "field 'layout_withdraw_layout'", ViewGroup.class);
    target.withdraw_money = Utils.findRequiredViewAsType(source, R.id.withdraw_money, "field 'withdraw_money'", TextView.class);
    target.tv_withdraw_progress_text = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_progress_text, "field 'tv_withdraw_progress_text'", TextView.class);
    target.withdraw_progress_btn = Utils.findRequiredViewAsType(source, R.id.withdraw_progress_btn, "field 'withdraw_progress_btn'", ImageView.class);
    // The field name and the id differ here: mIvFinger is filled from iv_relate_finger. Renaming
    // either one means changing this lookup too.
    target.mIvFinger = Utils.findRequiredView(source, R.id.iv_relate_finger, "field 'mIvFinger'");
    target.progress_bar_withdraw = Utils.findRequiredViewAsType(source, R.id.progress_bar_withdraw, "field 'progress_bar_withdraw'", ProgressBar.class);
    target.withdraw_progress_text = Utils.findRequiredViewAsType(source, R.id.withdraw_progress_text, "field 'withdraw_progress_text'", StrokeTextView.class);
    // withdraw_12_layout, withdraw_12_tips and luck_turntable are fetched as plain Views with no
    // type check, like saving_pot_tips.
    target.withdraw_12_layout = Utils.findRequiredView(source, R.id.withdraw_12_layout, "field 'withdraw_12_layout'");
    target.withdraw_12_tips = Utils.findRequiredView(source, R.id.withdraw_12_tips, "field 'withdraw_12_tips'");
    target.luck_turntable = Utils.findRequiredView(source, R.id.luck_turntable, "field 'luck_turntable'");
    target.luck_turntable_tips = Utils.findRequiredViewAsType(source, R.id.luck_turntable_tips, "field 'luck_turntable_tips'", TextView.class);
    target.comboRedView = Utils.findRequiredViewAsType(source, R.id.comboRedView, "field 'comboRedView'", ComboRedView.class);
    // This binding attaches no click listeners, so unbind only has fields to clear.
    target.game_over = Utils.findRequiredViewAsType(source, R.id.game_over, "field 'game_over'", TextView.class);
  }

  /**
   * Must be called at most once. A second call finds target already null and throws.
   */
  @Override
  public void unbind() {
    GuessSongFragment target = this.target;
    // The local copy lets this.target be nulled before the fields are cleared through that copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here in the same order, so the fragment
    // keeps no view from the old hierarchy and reads null afterwards. Each lookup added to the
    // constructor needs a matching line here.
    target.tvMusicLevel = null;
    target.tvTotalMusic = null;
    target.lottieRun = null;
    target.tvQuestionTitleNew = null;
    target.continuous_count = null;
    target.recyclerQuestionNew = null;
    target.layoutContent = null;
    target.daily_red_layout = null;
    target.saving_pot_layout = null;
    target.saving_pot_tips = null;
    target.user_avatar_layout = null;
    target.coinImg = null;
    target.coinTvEt = null;
    target.coinView = null;
    target.title_left = null;
    target.toGetMoney = null;
    target.howViewContent = null;
    target.layoutNetEmpty = null;
    target.lottieCoin = null;
    target.lottie_red = null;
    target.layoutContainer = null;
    target.titleView = null;
    target.layoutAnswerHead = null;
    target.float_red_package = null;
    target.floatGroup = null;
    target.barrageView = null;
    target.continuous_layout = null;
    target.qianyuan_view_content = null;
    target.qianyuan_view_image = null;
    target.time_red_packet_content = null;
    target.time_red_packet_image = null;
    target.time_red_packet_text = null;
    target.danmu_switch = null;
    target.layout_guide_red_1 = null;
    target.red_cg_box_text = null;
    target.red_cg_icon_1 = null;
    target.iv_tixian_icon_1 = null;
    target.sb_tixian = null;
    target.layout_withdraw_layout = null;
    target.withdraw_money = null;
    target.tv_withdraw_progress_text = null;
    target.withdraw_progress_btn = null;
    target.mIvFinger = null;
    target.progress_bar_withdraw = null;
    target.withdraw_progress_text = null;
    target.withdraw_12_layout = null;
    target.withdraw_12_tips = null;
    target.luck_turntable = null;
    target.luck_turntable_tips = null;
    target.comboRedView = null;
    target.game_over = null;
  }
}
