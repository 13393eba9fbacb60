/*
 * A ListView adapter over a message list it shares with the caller. The constructor keeps the
 * caller's ArrayList, and the add methods change it in place and then refresh the list. Each row
 * is built in code as a padded LinearLayout holding a TextView and a 120dp ImageView, and each
 * bind shows one of the two. An image tap collects every image url of the conversation, so the
 * listener can page through them.
 */
package com.galmetra.adapter.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.bean.FeedBackMessage;
import com.galmetra.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback conversation: the user's messages on the right, replies on the left. A message of
 * classify 2 is an image whose url is its content; any other is text.
 */
public class FeedBackAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's own list; changes made here are seen by whoever passed it in.
     */
    private final ArrayList<FeedBackMessage> items;
    /**
     * May stay null; taps and long presses then do nothing.
     */
    private OnFeedItemClickListener listener;

    public interface OnFeedItemClickListener {
        void onTextLongClick(String content);

        void onImageClick(View v, ArrayList<String> imageUrls, int position);
    }

    public FeedBackAdapter(Context context, ArrayList<FeedBackMessage> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnFeedItemClickListener(OnFeedItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<FeedBackMessage> list) {
        // Cleared first, then filled and refreshed once through addItems; a null list leaves the
        // conversation empty.
        items.clear();
        addItems(list);
    }

    /** Older messages go above the ones shown. */
    public void addItemsToFront(List<FeedBackMessage> list) {
        if (list != null) {
            // Inserted as one block at index 0, keeping the given order above the existing
            // messages.
            items.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<FeedBackMessage> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // Only rows created here come back as convertView, so a recycled row always has the text
        // child at 0 and the image child at 1.
        if (row == null) {
            int pad = dp(10);
            row = new LinearLayout(context);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new TextView(context));
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(dp(120), dp(120)));
        }
        TextView textView = (TextView) row.getChildAt(0);
        ImageView imageView = (ImageView) row.getChildAt(1);
        FeedBackMessage message = items.get(position);
        // Replies sit at the start edge and the user's own messages at the end.
        row.setGravity(message.is_reply == 1 ? Gravity.START : Gravity.END);
        boolean image = message.classify == 2;
        textView.setVisibility(image ? View.GONE : View.VISIBLE);
        imageView.setVisibility(image ? View.VISIBLE : View.GONE);
        if (image) {
            ImageLoaderHelper.getInstance().displayImage(imageView, message.content);
            // Listeners are set again on every bind because rows are reused across messages.
            imageView.setOnClickListener(v -> onImageClick(v, message));
        } else {
            textView.setText(message.content);
            textView.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onTextLongClick(message.content);
                }
                // Returns true even with no listener, so the long press is always consumed.
                return true;
            });
        }
        return row;
    }

    /** Hands on every image url of the conversation and the index of the tapped one. */
    private void onImageClick(View v, FeedBackMessage tapped) {
        if (listener == null) {
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        int index = 0;
        // Example: messages [text, image A, text, image B] with B tapped give urls [A, B] and
        // index 1. The tapped message is matched by identity, and if it is not found the index
        // stays 0.
        for (FeedBackMessage message : items) {
            if (message.classify == 2) {
                if (message == tapped) {
                    index = urls.size();
                }
                urls.add(message.content);
            }
        }
        listener.onImageClick(v, urls, index);
    }

    private int dp(int value) {
        // Converts dp to pixels, truncating: at density 2.75, dp(10) gives 27.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
