/*
 * Shows daily sign-in cells from a list of Sign. Each cell gets the title as its day label, the
 * score followed by a fixed coin suffix, and a shade that appears when status is "2". Status "1"
 * gets a highlighted fill with white text, and every other status gets a light fill with darker
 * text. The adapter uses one layout and one holder type.
 */
package com.galmetra.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundLinearLayout;
import com.galmetra.App;
import com.galmetra.bean.Sign;
import com.galmetra.bwguesssong.R;

import java.util.List;

public class SignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount then returns 0, so onBindViewHolder is never called.
     */
    private final List<Sign> signs;
    private final Context context;


    public SignAdapter(Context context, List<Sign> signs) {
        this.context = context;
        this.signs = signs;
    }

    @Override
    public int getItemCount() {
        return signs == null ? 0 : signs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = ((ViewHolder) holder);
        Sign sign = signs.get(position);
        viewHolder.dayText.setText(sign.title);
        viewHolder.scoreText.setText(sign.score + "金币");
        // INVISIBLE rather than GONE keeps the shade's space in the layout.
        viewHolder.signedShade.setVisibility("2".equals(sign.status) ? View.VISIBLE : View.INVISIBLE);
        // Both branches set the fill and both text colors, so a recycled cell never keeps the
        // colors of its previous status.
        if ("1".equals(sign.status)) {
            viewHolder.roundBg.getDelegate().setBackgroundColor(App.getResColor(R.color.color_FAA645));
            viewHolder.dayText.setTextColor(App.getResColor(R.color.white));
            viewHolder.scoreText.setTextColor(App.getResColor(R.color.white));
        } else {
            viewHolder.dayText.setTextColor(App.getResColor(R.color.color_FF8200));
            viewHolder.scoreText.setTextColor(App.getResColor(R.color.color_FF8200));
            viewHolder.roundBg.getDelegate().setBackgroundColor(App.getResColor(R.color.color_FFF8E6));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_daily_sign, parent, false));
    }

    /**
     * roundBg's background is changed through its delegate, not through setBackgroundColor on the
     * view itself.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        RoundLinearLayout roundBg;
        TextView dayText, scoreText;
        View signedShade;

        public ViewHolder(View view) {
            super(view);
            roundBg = (RoundLinearLayout) view.findViewById(R.id.daily_sign_bg);
            dayText = (TextView) view.findViewById(R.id.day_text);
            scoreText = (TextView) view.findViewById(R.id.day_score_text);
            signedShade = view.findViewById(R.id.dialog_signed_shade);
        }
    }
}
